/*
 * Lets the user add a new device return address or edit an existing one, made of a sender name, a
 * phone number, a province/city/district and a detail address. initView builds a cascading region
 * picker. initData reads the page type and any existing record, sets up the toolbar (which
 * prefills the fields in edit mode) and requests the province list. The picker asks for city and
 * district lists on demand, and each response is fed back into it. The location button obtains
 * permission, runs native location and reverse-geocodes the result into the detail address.
 * Confirm validates the fields, sends the selected region codes with the text fields, and closes
 * the screen on success.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.lljjcoder.Interface.OnJdCityItemClickListener;
import com.lljjcoder.bean.jd.JdAreaBean;
import com.lljjcoder.bean.jd.JdCityBean;
import com.lljjcoder.bean.jd.JdProBean;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.KeybordUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.location.nativeLocation.NativeLocationCallBack;
import com.nortevex.ecgtoc.utils.location.nativeLocation.NativeLocationUtils;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.DeviceBackAddressListResultBean;
import com.nortevex.lib.bean.api.GetProvinceCityAreaRequestBean;
import com.nortevex.lib.bean.api.SaveOrUpdateDeviceBackAddressRequestBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;
import com.nortevex.lib.util.PhoneNumberUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加或编辑设备退货地址活动类
 */
public class AddOrUpdateDeviceBackAddressActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_send_name)
    EditText etSendName;
    @BindView(R.id.ll_device_back_send_name)
    LinearLayout llDeviceBackSendName;
    @BindView(R.id.et_send_phone)
    EditText etSendPhone;
    @BindView(R.id.ll_send_phone)
    LinearLayout llSendPhone;
    @BindView(R.id.tv_send_area)
    TextView tvSendArea;
    @BindView(R.id.ll_send_area)
    LinearLayout llSendArea;
    @BindView(R.id.et_send_detail_address)
    EditText etSendDetailAddress;
    @BindView(R.id.ll_send_detail_address)
    LinearLayout llSendDetailAddress;
    @BindView(R.id.btn_confirm)
    TextView btnConfirm;
    @BindView(R.id.ll_device_back_send_location)
    LinearLayout llDeviceBackSendLocation;

    /**
     * Used only as the tag for the location debug log.
     */
    private static final String TAG = AddOrUpdateDeviceBackAddressActivity.class.getSimpleName();
    //延时任务
    private Handler mHandler = new Handler();
    //页面类型（新增/编辑）
    public static String INTENT_TYPE_KEY = "INTENT_TYPE_KEY";
    /**
     * Read from INTENT_TYPE_KEY in initData. It picks the toolbar title, decides whether the
     * fields are prefilled, and decides whether submit sends an existing id. A value other than 1
     * or 2 leaves the title unset, and confirm then does nothing after validation passes.
     */
    private int intentType = 1;//默认是新增1；编辑为2
    /**
     * Carries a Serializable DeviceBackAddressListResultBean. getProvinceData uses it for picker
     * preselection whenever it is present, whatever the page type.
     */
    public static String INTENT_DATA_KEY = "INTENT_DATA_KEY";
    //编辑时传入的地址数据
    private DeviceBackAddressListResultBean bean;
    //定位类型 1：原生定位
    private int locationType = 1;
    //原生定位管理类
    private NativeLocationUtils nativeLocationUtils;
    /**
     * Holds the first address line of the last geocoded result. It is replaced only when a result
     * has such a line, so a later result without one reuses the earlier text.
     */
    private String detailArea;
    private JDCityConfig jdCityConfig;
    JDCityPicker cityPicker;
    /**
     * Three-level province-city-district display, applied to the config in initJDCityPickView.
     */
    public JDCityConfig.ShowType mWheelType = JDCityConfig.ShowType.PRO_CITY_DIS;
    //省份选择信息
    private JdProBean selectProvinceBean;
    //城市选择信息
    private JdCityBean selectCityBean;
    //区县选择信息
    private JdAreaBean selectAreaBean;
    //正常的地址信息
    private String normalAddress = "";
    //直辖市，特别行政区没有区县，城市的名称为这两个
    private String specialAddress = "";
    //是否是手动点击定位功能
    private boolean isHandLocationClick = false;

    /**
     * The picker built here is used by getProvinceData's response, so it has to exist before that
     * request returns.
     */
    @Override
    public void initView() {
        //1.初始化JDCity控件
        initJDCityPickView();
    }

    @Override
    public void initData() {
        //初始化原生定位控件
        if (locationType == 1) {
            // The callback is registered before any startLocation call, so every fix reaches
            // onLocationChanged in this screen.
            nativeLocationUtils = NativeLocationUtils.getInstance(this);
            nativeLocationUtils.setNativeLocationCallBack(nativeLocationCallBack);
        }
        Intent intent = getIntent();
        // Without the extras the defaults stay: add mode (1) and no record.
        if (intent.hasExtra(INTENT_TYPE_KEY)) {
            intentType = intent.getIntExtra(INTENT_TYPE_KEY, 1);
        }
        if (intent.hasExtra(INTENT_DATA_KEY)) {
            bean = (DeviceBackAddressListResultBean) intent.getSerializableExtra(INTENT_DATA_KEY);
        }
        // Must run after both extras are read, because the title and the prefill depend on
        // intentType and bean.
        initToolBar();
        //3.后台请求省级区域编码(首次进来请求请求)
        getProvinceData(1);
    }

    //初始化JD全局配置内容
    private void initJDCityPickView() {
        // Builds a default configuration, then overrides only the show type.
        jdCityConfig = new JDCityConfig.Builder().build();
        jdCityConfig.setShowType(mWheelType);
        cityPicker = new JDCityPicker();
        cityPicker.setConfig(jdCityConfig);
        cityPicker.setOnJdCityItemClickListener(new OnJdCityItemClickListener() {
            @Override
            public void onSelected(JdProBean onProvinceSelected, JdCityBean cityBean, JdAreaBean jdAreaBean) {
                // Any exception while building the text is caught and ignored, which leaves the
                // area text unchanged while the selection fields set above keep their new values.
                try {
                    if (onProvinceSelected != null) {
                        selectProvinceBean = onProvinceSelected;
                    }
                    if (cityBean != null) {
                        selectCityBean = cityBean;
                    }
                    selectAreaBean = jdAreaBean;
                    // The area text includes the district only when one was picked; otherwise it
                    // is province plus city. A null province or city leaves the earlier one; a
                    // null district clears it.
                    if (jdAreaBean != null && StringUtils.isNotEmpty(jdAreaBean.getAreaName())) {
                        // The text is built from the callback arguments, not from the stored
                        // beans. For example, province "A", city "B" and district "C" give "ABC".
                        tvSendArea.setText(onProvinceSelected.getProvinceName() + cityBean.getCityName() + jdAreaBean.getAreaName());
                    } else {//直辖市，特别行政区
                        tvSendArea.setText(onProvinceSelected.getProvinceName() + cityBean.getCityName());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancel() {
                // Adds no behaviour beyond the default cancel handling.
                super.onCancel();
            }

            //获取城市列表信息
            @Override
            public void getCityDataListener(JdProBean onProvinceSelected) {
                //后台请求市级区域编码
                getCityData(2, onProvinceSelected.getProvinceCode(), onProvinceSelected.getProvinceName());
            }

            //获取地区列表信息
            @Override
            public void getAreaDataListener(JdProBean onProvinceSelected, JdCityBean cityBean) {
                //后台请求区县级区域编码
                getAreaData(3, onProvinceSelected.getProvinceCode(), onProvinceSelected.getProvinceName(), cityBean.getCityCode(), cityBean.getCityName());
            }
        });
    }

    //1.根据地址编码查询下一级地址编码
    //level_code（1:省,2：市，3：区）
    private void getProvinceData(int levelCode) {
        // Level 1 asks for the top-level list and carries no parent codes.
        final GetProvinceCityAreaRequestBean bean = new GetProvinceCityAreaRequestBean();
        bean.setLevelCode(levelCode);
        // No waiting dialog is shown for this request.
        RtHttp.setObservable(MobileApi.DistrictProvinceList(bean)).setShowWaitingDialog(false, mActivity).subscriber(new ApiSubscriber<BaseBean<List<JdProBean>>>() {

            @Override
            public void onNext(BaseBean<List<JdProBean>> listBaseBean) {
                // A non-zero business code, a null list and an empty list all count as failure.
                // Each shows the server message, and the picker gets no province data, so it has
                // nothing to show.
                if (listBaseBean.getBussinessCode() != 0 || listBaseBean.getBussinessData() == null || listBaseBean.getBussinessData().size() <= 0) {
                    ToastUtils.showToast(mActivity, listBaseBean.getBussinessMsg());
                    return;
                }
                // The province list is set before initJDCityPickerPop builds the popup from it.
                cityPicker.setProvinceData(mActivity, listBaseBean.getBussinessData());
                cityPicker.initJDCityPickerPop(mActivity);
                //如果是编辑页面
                DeviceBackAddressListResultBean addressBean = AddOrUpdateDeviceBackAddressActivity.this.bean;
                // Preselection runs whenever a record was passed in. For example, a record with an
                // empty area code but city code "X" calls setAdCode("X").
                if (addressBean != null) {
                    if (StringUtils.isNotEmpty(addressBean.getAreaCode())) {
                        cityPicker.setAdCode(addressBean.getAreaCode());
                    } else {//这个兼容处理如：直辖市上海区编码为空（每一个直辖市都会出现这种情况）
                        cityPicker.setAdCode(addressBean.getCityCode());
                    }
                    // Called after setAdCode, so the code is already set when the province list is
                    // applied.
                    cityPicker.setProvinceListData();
                }
            }

            @Override
            public void onError(Throwable t) {
                // Closes any open loading dialog. The toast then tells "no network" apart from any
                // other request failure.
                LoadingDialogUtils.getInstance().closeDialog();
                if (!NetworkUtil.isConnected()) {
                    ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                } else {
                    ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                }
            }
        });
    }

    //2.根据地址编码查询下一级地址编码
    //level_code（1:省,2：市，3：区）
    private void getCityData(int levelCode, String provinceCode, String proviceName) {
        // Level 2 sends the chosen province's code and name so the server can return its cities.
        final GetProvinceCityAreaRequestBean bean = new GetProvinceCityAreaRequestBean();
        bean.setLevelCode(levelCode);
        bean.setProvinceName(proviceName);
        bean.setProvinceCode(provinceCode);
        RtHttp.setObservable(MobileApi.DistrictCityList(bean)).setShowWaitingDialog(false, mActivity).subscriber(new ApiSubscriber<BaseBean<List<JdCityBean>>>() {

            @Override
            public void onNext(BaseBean<List<JdCityBean>> listBaseBean) {
                // Same failure rule as the province request; on failure the city list is not
                // passed to the picker.
                if (listBaseBean.getBussinessCode() != 0 || listBaseBean.getBussinessData() == null || listBaseBean.getBussinessData().size() <= 0) {
                    ToastUtils.showToast(mActivity, listBaseBean.getBussinessMsg());
                    return;
                }
                // Hands the cities back to the picker, which requested them through
                // getCityDataListener.
                cityPicker.setCityListData(listBaseBean.getBussinessData());
            }

            @Override
            public void onError(Throwable t) {
                LoadingDialogUtils.getInstance().closeDialog();
                if (!NetworkUtil.isConnected()) {
                    ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                } else {
                    ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                }
            }
        });
    }

    //3.根据地址编码查询下一级地址编码
    //level_code（1:省,2：市，3：区）
    private void getAreaData(int levelCode, String proviceCode, String proviceName, String cityCode, String cityName) {
        // Level 3 sends both parent levels, province and city, each as a code and a name.
        final GetProvinceCityAreaRequestBean bean = new GetProvinceCityAreaRequestBean();
        bean.setLevelCode(levelCode);
        bean.setProvinceCode(proviceCode);
        bean.setProvinceName(proviceName);
        bean.setCityCode(cityCode);
        bean.setCityName(cityName);
        RtHttp.setObservable(MobileApi.DistrictAreaList(bean)).setShowWaitingDialog(false, mActivity).subscriber(new ApiSubscriber<BaseBean<List<JdAreaBean>>>() {

            @Override
            public void onNext(BaseBean<List<JdAreaBean>> listBaseBean) {
                //这里需要注意，原生定位数据获取
                if (listBaseBean.getBussinessCode() != 0 || listBaseBean.getBussinessData() == null || listBaseBean.getBussinessData().size() <= 0) {
                    //当查不到区县数据的时候（如：上海，北京，天津区县）填充详细地址导航中
                    cityPicker.setAreaListData(null);
                    // The flag is cleared only by an area response, so it stays set until the next
                    // district request completes. The location callback writes the detail address
                    // itself, so an empty stored address leaves the field as it is.
                    if (isHandLocationClick) {
                        if (!TextUtils.isEmpty(specialAddress)) etSendDetailAddress.setText(specialAddress);
                        isHandLocationClick = false;
                    }
                    // Returning here means at most one of the two stored addresses is applied per
                    // response.
                    return;
                }
                // Districts were found, so the picker receives the list normally.
                cityPicker.setAreaListData(listBaseBean.getBussinessData());
                //这里需要注意，原生定位数据获取
                if (isHandLocationClick) {
                    if (!TextUtils.isEmpty(normalAddress)) etSendDetailAddress.setText(normalAddress);
                    isHandLocationClick = false;
                }
            }

            @Override
            public void onError(Throwable t) {
                LoadingDialogUtils.getInstance().closeDialog();
                if (!NetworkUtil.isConnected()) {
                    ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                } else {
                    ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                }
            }
        });
    }

    //原生定位工具
    private NativeLocationCallBack nativeLocationCallBack = new NativeLocationCallBack() {

        @Override
        public void onLocationChanged(Location location) {
            // The builder collects every geocoded field only for the debug log below; what the
            // screen uses is detailArea.
            StringBuilder currentPosition = new StringBuilder();
            currentPosition.append("原生定位回调：" + "\n");
            List<Address> addList = new ArrayList<>();
            // Uses the device's default locale for the returned names.
            Geocoder ge = new Geocoder(mActivity);
            try {
                // maxResults 1 means the list holds at most one address, so the loop below makes
                // at most one pass. On IOException the list stays empty, nothing is written and
                // location keeps running.
                addList = ge.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only a null list returns early; an empty list falls through and the loop simply does
            // nothing.
            if (addList == null) {
                return;
            }
            for (Address ad : addList) {
                String countryName = ad.getCountryName();//获取国家信息
                String CountryCode = ad.getCountryCode();//获取国家编码
                //这个值也可以通过根据城市名称匹配获得
                String adminArea = ad.getAdminArea();//获取省级（城市）
                String locality = ad.getLocality();//获取地区
                String subLocality = ad.getSubLocality();//获取区县
                String featureName = ad.getFeatureName();//获取详细地址
                String postalCode = ad.getPostalCode();//获取邮编
                currentPosition.append("国家编码：" + CountryCode + "\n");
                currentPosition.append("国家名称：" + countryName + "\n");
                currentPosition.append("省份：" + adminArea + "\n");
                currentPosition.append("城市：" + locality + "\n");
                currentPosition.append("地区：" + subLocality + "\n");
                currentPosition.append("邮编：" + postalCode + "\n");
                if (!TextUtils.isEmpty(featureName)) {
                    currentPosition.append("详细地址：" + featureName + "\n");
                }
                if (ad.getAddressLine(0) != null) {
                    detailArea = ad.getAddressLine(0);
                }
                // getAddressLine returns null past the last index, which ends this loop; an
                // address with no lines adds nothing.
                for (int i = 0; ad.getAddressLine(i) != null; i++) {
                    currentPosition.append("街道名称：" + ad.getAddressLine(i) + "\n");
                }
                currentPosition.append("纬度：" + ad.getLatitude() + "\n");
                currentPosition.append("经度：" + ad.getLongitude() + "\n");
                // The whole block goes to the error-level debug log.
                DebugLog.e(TAG, currentPosition.toString());
                currentPosition = null;
                //获取定位地址填写到详细地址中
                if (!TextUtils.isEmpty(detailArea)) {
                    etSendDetailAddress.setText(detailArea);
                    // Re-fetches the singleton if the field is null, so stopLocation has an
                    // instance to call.
                    if (nativeLocationUtils == null) {
                        nativeLocationUtils = NativeLocationUtils.getInstance(mActivity);
                    }
                    //获取到一次之后立刻停止定位
                    nativeLocationUtils.stopLocation();
                }
            }
        }

        // Provider status changes are ignored; only actual fixes are handled.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        // Enabling a provider triggers nothing here.
        @Override
        public void onProviderEnabled(String provider) {

        }

        // Disabling a provider triggers nothing here either, so no message is shown.
        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Sets the title by page type. In edit mode it also prefills the fields, but only when a
     * record arrived.
     */
    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        if (intentType == 1) {
            toolbarHelper.setTitle(getString(R.string.tip_30));
        }
        if (intentType == 2) {
            toolbarHelper.setTitle(getString(R.string.tip_31));
            if (bean != null) {
                setAddressData(bean);
            }
        }
        // The back button finishes the screen without saving.
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //给编辑界面赋值
    private void setAddressData(DeviceBackAddressListResultBean bean) {
        selectProvinceBean = new JdProBean();
        selectProvinceBean.setProvinceCode(bean.getProvinceCode());
        selectProvinceBean.setProvinceName(bean.getProvinceName());

        selectCityBean = new JdCityBean();
        selectCityBean.setCityCode(bean.getCityCode());
        selectCityBean.setCityName(bean.getCityName());

        selectAreaBean = new JdAreaBean();
        selectAreaBean.setAreaCode(bean.getAreaCode());
        selectAreaBean.setAreaName(bean.getAreaName());

        etSendName.setText(bean.getName());
        etSendPhone.setText(bean.getPhoneNo());
        tvSendArea.setText(bean.getProvinceName() + bean.getCityName() + bean.getAreaName());
        etSendDetailAddress.setText(bean.getAddress());
    }

    @Override
    protected int getContentViewId() {
        // BaseActivity uses this layout id for the screen.
        return R.layout.activity_add_or_update_device_back_address;
    }

    /**
     * A single handler serves the three clickable views, dispatching on the view id.
     */
    @OnClick({R.id.btn_confirm, R.id.ll_device_back_send_location, R.id.ll_send_area})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm://提交
                // All values are trimmed. The checks run in order, and the first failure shows its
                // toast and stops the save, so a whitespace-only name counts as empty.
                String name = etSendName.getText().toString().trim();
                String phone = etSendPhone.getText().toString().trim();
                String area = tvSendArea.getText().toString().trim();
                String detailAddress = etSendDetailAddress.getText().toString().trim();
                if (StringUtils.isEmpty(name)) {
                    ToastUtils.showToast(mActivity, getString(R.string.tip_32));
                    return;
                }
                if (StringUtils.isEmpty(phone)) {
                    ToastUtils.showToast(mActivity, getString(R.string.please_input_phone_num));
                    return;
                }
                // A non-empty phone must also pass isMobileNO before the area is checked.
                if (!PhoneNumberUtils.isMobileNO(phone)) {
                    ToastUtils.showToast(mActivity, getString(R.string.tip_33));
                    return;
                }
                //省市区
                if (StringUtils.isEmpty(area)) {
                    ToastUtils.showToast(mActivity, getString(R.string.tip_34));
                    return;
                }
                if (StringUtils.isEmpty(detailAddress)) {
                    ToastUtils.showToast(mActivity, getString(R.string.tip_35));
                    return;
                }
                //开始提交数据
                if (intentType == 1) {
                    submitData("", name, phone, detailAddress);
                } else if (intentType == 2) {
                    submitData(bean.getId(), name, phone, detailAddress);
                }
                break;
            case R.id.ll_device_back_send_location:
                //这个是手动选择定位权限（获取定位权限）
                isHandLocationClick = true;
                // When permission is missing, an explanatory dialog comes first. Only its confirm
                // starts the system request, and the result arrives in permissionsResult.
                if (!PermissionsUtil.getInstance().checkPermissionsNew(mActivity, getNeedPermissions())) {
                    //没有授予定位权限，继续执行申请操作
                    PermissionsUtil.getInstance().showAndroid11PermissionSettingNewDialog(mActivity, true, getString(R.string.tip_602), new PermissionsUtil.DialogListener() {
                        @Override
                        public void onConfirmListener() {
                            //6),最后才是检测Android6.0及以上应用权限。
                            PermissionsUtil.getInstance().chekPermissions(AddOrUpdateDeviceBackAddressActivity.this, getNeedPermissions(), permissionsResult);
                        }
                    });
                } else {
                    //已有定位权限，直接开始定位
                    startLocation();
                }
                break;

            case R.id.ll_send_area://区域点击
                // If hiding the keyboard or posting the delayed task throws, the picker opens at
                // once instead.
                try {
                    //隐藏软键盘
                    //1.先判断软键盘是否属于弹出状态
                    if (getCurrentFocus() != null && getCurrentFocus() instanceof EditText) {
                        //2.已弹出状态关闭
                        KeybordUtils.hideInputMethod(this);
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showJDView();
                        }
                    }, 300);// 延时300毫秒让软键盘先消失后，再触发事件,否则先打开省市区在收回软键盘界面上rv将会置空
                } catch (Exception e) {
                    showJDView();
                }
                break;
        }
    }

    /**
     * 权限申请完毕的回调
     */
    PermissionsUtil.IPermissionsResult permissionsResult = new PermissionsUtil.IPermissionsResult() {
        //6.0权限检测通过
        @Override
        public void passPermissons() {
            // Permission granted, so the flow continues the same way as when permission was
            // already held.
            startLocation();
        }

        //6.0权限检测未通过
        @Override
        public void forbitPermissons() {
            //重新申请权限
            PermissionsUtil.getInstance().chekPermissions(mActivity, getNeedPermissions(), permissionsResult);
        }
    };

    //显示JD控件
    private void showJDView() {
        // Any exception from showing the picker is ignored, so a tap can leave the screen
        // unchanged.
        try {
            cityPicker.showCityPicker();
        } catch (Exception e) {

        }
    }

    //验证通过后开始，保存信息
    private void submitData(String id, String realNmae, String phone, String address) {
        // Every region code and name falls back to "" when its selection bean is null or the value
        // is empty, so none of them is sent as null. For example, a region with no district sends
        // areaCode "" and areaName "".
        final SaveOrUpdateDeviceBackAddressRequestBean bean = new SaveOrUpdateDeviceBackAddressRequestBean();
        if (!StringUtils.isEmpty(id)) {
            bean.setId(id);
        }
        // The member id comes from the currently logged-in account held by AccountManager.
        bean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        bean.setName(realNmae);
        bean.setPhoneNo(phone);
        if (selectProvinceBean != null) {
            if (StringUtils.isNotEmpty(selectProvinceBean.getProvinceCode())) {
                bean.setProvinceCode(selectProvinceBean.getProvinceCode());
            } else {
                bean.setProvinceCode("");
            }
            if (StringUtils.isNotEmpty(selectProvinceBean.getProvinceName())) {
                bean.setProvinceName(selectProvinceBean.getProvinceName());
            } else {
                bean.setProvinceName("");
            }
        } else {
            bean.setProvinceCode("");
            bean.setProvinceName("");
        }
        if (selectCityBean != null) {
            if (StringUtils.isNotEmpty(selectCityBean.getCityCode())) {
                bean.setCityCode(selectCityBean.getCityCode());
            } else {
                bean.setCityCode("");
            }
            if (StringUtils.isNotEmpty(selectCityBean.getCityName())) {
                bean.setCityName(selectCityBean.getCityName());
            } else {
                bean.setCityName("");
            }
        } else {
            bean.setCityCode("");
            bean.setCityName("");
        }
        if (selectAreaBean != null) {
            if (StringUtils.isNotEmpty(selectAreaBean.getAreaCode())) {
                bean.setAreaCode(selectAreaBean.getAreaCode());
            } else {
                bean.setAreaCode("");
            }
            if (StringUtils.isNotEmpty(selectAreaBean.getAreaName())) {
                bean.setAreaName(selectAreaBean.getAreaName());
            } else {
                bean.setAreaName("");
            }
        } else {
            bean.setAreaCode("");
            bean.setAreaName("");
        }
        bean.setAddress(address);
        // A waiting dialog is shown during the save. Business code 0 closes the screen; any other
        // code shows the server message and keeps the screen open for another try.
        RtHttp.setObservable(MobileApi.SaveOrUpdateDeviceBackAddressInfo(bean)).setShowWaitingDialog(true, mActivity).subscriber(new ApiSubscriber<BaseBean<Boolean>>() {

            @Override
            public void onNext(BaseBean<Boolean> booleanBaseBean) {
                if (booleanBaseBean.getBussinessCode() == 0) {
                    finish();
                    return;
                }
                ToastUtils.showToast(mActivity, booleanBaseBean.getBussinessMsg());
            }

            @Override
            public void onError(Throwable t) {
                // The same network-versus-other error toast as the region requests.
                LoadingDialogUtils.getInstance().closeDialog();
                if (!NetworkUtil.isConnected()) {
                    ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                } else {
                    ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                }
            }
        });

    }

    //启动定位工工具
    private void startLocation() {
        // Only native location (type 1) is supported. The instance is fetched again if the field
        // is null.
        if (locationType == 1) {
            if (nativeLocationUtils == null) {
                nativeLocationUtils = NativeLocationUtils.getInstance(this);
            }
            nativeLocationUtils.startLocation();
        }
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Returns false to BaseActivity for its event-bus registration check.
        return false;
    }

    @Override
    public void initEvent() {

    }

    protected String[] getNeedPermissions() {
        // Both coarse and fine location are asked for. The same array serves the check, the first
        // request and the retry.
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        return permissions;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //退出界面的时候停止定位
        if (locationType == 1) {
            // Stops location so that no further fix reaches the callback, which writes into this
            // screen's views after it is gone. The instance was set in initData for type 1.
            nativeLocationUtils.stopLocation();
        }
    }
}
