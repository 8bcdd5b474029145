/*
 * Lets the user send a device back by courier. On start it reads optional custody and device
 * numbers from the launching intent, disables every back path, and fetches the receiver address
 * from the server. Choosing a sender address in DeviceBackAddressListActivity triggers queryTime,
 * which loads the bookable pickup days and slots into a two-column picker dialog. The picker
 * callbacks fill the shared slot state (appointGotTimeBean, itemVersion, selectDataStr,
 * isSelectExpectToDoorTime). Submit then sends that state, with the sender and receiver data, in
 * expressDelivery. On success the order's status is set to 5 and the appointment detail opens; on
 * a server failure a dialog that cannot be dismissed returns the user to the main screen.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.event.RefreshTabDataEvent;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.ui.common.AppointmentDetailActivity;
import com.nortevex.ecgtoc.utils.ActivityCollector;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmThreeDialog;
import com.nortevex.ecgtoc.widget.CustomExpectToDoorDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.DeliveryQueryTimeRequestBean;
import com.nortevex.lib.bean.api.DeliveryQueryTimeResultBean;
import com.nortevex.lib.bean.api.DeviceBackAddressListResultBean;
import com.nortevex.lib.bean.api.ExpressDeliveryRequestBean;
import com.nortevex.lib.bean.api.ExpressDeliveryResultBean;
import com.nortevex.lib.bean.api.ExpressGetReceiverInfoRequestBean;
import com.nortevex.lib.bean.api.ExpressGetReceiverInfoResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

import java.util.List;
import com.nortevex.ecgtoc.utils.eventbus.C;

public class DeviceBackActivity extends BaseActivity {

    /**
     * Request code for the sender-address picker; onActivityResult only reads a result that
     * carries this code.
     */
    public static final int INTENT_SELECT_SEND_ADDRESS_CODE = 101;
    /**
     * Extra key under which the address list returns the chosen DeviceBackAddressListResultBean.
     */
    public static final String SELECT_SEND_ADDRESS_KEY = "SELECT_SEND_ADDRESS_KEY";
    @BindView(R.id.iv_device_back_send)
    ImageView ivDeviceBackSend;
    @BindView(R.id.iv_device_back_receive)
    ImageView ivDeviceBackReceive;
    @BindView(R.id.tv_back_pro_name)
    TextView tvBackProName;
    @BindView(R.id.tv_device_back_tip)
    TextView tvDeviceBackTip;
    @BindView(R.id.rl_sender_content)
    RelativeLayout rlSenderContent;
    @BindView(R.id.tv_device_back_send_name)
    TextView tvDeviceBackSendName;
    @BindView(R.id.tv_device_back_send_select_address)
    ImageView tvDeviceBackSendSelectAddress;
    @BindView(R.id.tv_device_back_send_phone)
    TextView tvDeviceBackSendPhone;
    @BindView(R.id.tv_device_back_send_address)
    TextView tvDeviceBackSendAddress;
    @BindView(R.id.tv_device_back_receive_name)
    TextView tvDeviceBackReceiveName;
    @BindView(R.id.tv_device_back_receive_phone)
    TextView tvDeviceBackReceivePhone;
    @BindView(R.id.tv_device_back_receive_address)
    TextView tvDeviceBackReceiveAddress;
    @BindView(R.id.rl_expect_to_door)
    RelativeLayout rlExpectToDoor;
    @BindView(R.id.tv_expect_to_door)
    TextView tvExpectToDoor;
    @BindView(R.id.tv_pay_type)
    TextView tvPayType;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Sender chosen in the address list; null until a result arrives. queryTime and
     * expressDelivery read it directly, so both rely on a sender having been picked first.
     */
    private DeviceBackAddressListResultBean selectDeviceBackAddressBean;
    /**
     * Created lazily on the first successful queryTime and reused afterwards; while it is null,
     * tapping the pickup-time row does nothing.
     */
    private CustomExpectToDoorDialog customExpectToDoorDialog;
    /**
     * Label prefix put before a slot's start and end time in tvExpectToDoor. It starts as tip_321
     * and becomes the title of whichever day is selected in the picker.
     */
    private String expectToDoorLeftStr = "";
    /**
     * Index of the day column selected in the picker. onLeftItemClick compares against it to
     * ignore taps on the current day, and a new sender resets it to 0.
     */
    private int selectCurrentLeftPosition = 0;
    /**
     * Receiver data from getReceiverInfo; while it is null, both requests are sent without
     * receiver fields.
     */
    private ExpressGetReceiverInfoResultBean expressGetReceiverInfoResultBean;
    /**
     * Submit gate: true only after the user taps a slot, and cleared by a new sender, a day
     * change, or no bookable slot.
     */
    private boolean isSelectExpectToDoorTime = false;
    /**
     * Cached failure dialog, built on the first failure and set back to null when its button is
     * tapped.
     */
    private CustomCommonConfirmThreeDialog deviceBackErrorDialog;
    /**
     * Version and date of the day that owns the chosen slot. The date is prefixed to the slot
     * times in the delivery request, and the version is sent alongside them.
     */
    private String itemVersion = "", selectDataStr = "";  // 描述:选中时间相关参数
    /**
     * Slot sent as the pickup window. It can hold the default picked by appearDefaultName even
     * while isSelectExpectToDoorTime is still false.
     */
    private DeliveryQueryTimeResultBean.TimeListBean appointGotTimeBean;
    /**
     * Intent extra keys read in initData; each one overrides its default only when present.
     */
    public static String INTENT_TYPE_KEY = "INTENT_TYPE_KEY";
    public static String CUSTODY_NO_KEY = "CUSTODY_NO_KEY";
    public static String DEVICE_NO_KEY = "DEVICE_NO_KEY";
    public String intentCustodyNo = "";
    public String intentDeviceNo = "";
    /**
     * Defaults to 2 when the launching intent has no INTENT_TYPE_KEY extra.
     */
    private int intentType = 2;

    public static void start() {
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_device_back;
    }

    @Override
    public void initView() {
        // Seeds the slot label prefix before any day title from the server replaces it.
        expectToDoorLeftStr = getString(R.string.tip_321);
    }

    /**
     * Overriding without calling super leaves the system back key with no effect; the hidden
     * toolbar button below removes the other back path.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void initData() {
        // getIntent is used without a null check, so the screen assumes it was launched with an
        // intent. Empty extras keep the fields at "" or 2.
        Intent intent = getIntent();
        if (intent.hasExtra(INTENT_TYPE_KEY)) {
            intentType = intent.getIntExtra(INTENT_TYPE_KEY, 2);
        }
        if (intent.hasExtra(CUSTODY_NO_KEY)) {
            intentCustodyNo = intent.getStringExtra(CUSTODY_NO_KEY);
        }
        if (intent.hasExtra(DEVICE_NO_KEY)) {
            intentDeviceNo = intent.getStringExtra(DEVICE_NO_KEY);
        }
        // Order matters: the toolbar is set first, then checkDataInfo shows the empty-sender
        // placeholder (nothing is chosen yet), then the receiver request starts.
        initToolBar();
        checkDataInfo();
        getReceiverInfo();
    }

    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_40));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The back icon gets a finish listener but is made invisible, so the user cannot tap it.
        toolbarHelper.getToolbarLeftIb().setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Returning false keeps the base class from registering this screen as an event receiver.
        return false;
    }

    @Override
    public void initEvent() {

    }

    @OnClick({R.id.btn_submit, R.id.rl_expect_to_door, R.id.rl_sender_content})
    public void onViewClicked(View view) {
        // The sender phone text is the marker that a sender was chosen: checkDataInfo sets it to
        // "" while no sender exists, and onActivityResult fills it.
        String senderPhone = tvDeviceBackSendPhone.getText().toString().trim();
        switch (view.getId()) {
            case R.id.btn_submit:
                // Checks run in order: a missing sender shows tip_41 before any pickup-time check.
                if (StringUtils.isEmpty(senderPhone)) {
                    ToastUtils.showToast(mActivity, getString(R.string.tip_41));
                    return;
                }
                // Having a default slot in appointGotTimeBean is not enough; the user must tap a
                // slot, because only onRightItemClick sets this flag.
                if (!isSelectExpectToDoorTime) {
                    //未选择期望上门取件时间
                    ToastUtils.showToast(mActivity, getString(R.string.tip_42));
                    return;
                }
                expressDelivery();
                break;
            case R.id.rl_expect_to_door:
                if (StringUtils.isEmpty(senderPhone)) {
                    ToastUtils.showToast(mActivity, getString(R.string.tip_41));
                    return;
                }
                // The dialog exists only after queryTime succeeded once, so a tap before the slot
                // data loads shows nothing.
                if (customExpectToDoorDialog != null) {
                    customExpectToDoorDialog.showDialog();
                }
                break;
            case R.id.rl_sender_content:
                Intent intent = new Intent(mActivity, DeviceBackAddressListActivity.class);
                // Passes the literal key with value 1 to the address list, which reports its
                // choice back through onActivityResult with INTENT_SELECT_SEND_ADDRESS_CODE.
                intent.putExtra("INTENT_TYPE_KEY", 1);
                startActivityForResult(intent, INTENT_SELECT_SEND_ADDRESS_CODE);
                break;
        }
    }

    /**
     * Switches the sender block between its placeholder and filled look. An empty phone means no
     * sender: the name view shows the tip_41 prompt, the phone is cleared, and the address is
     * hidden. Otherwise the block gets a white background and shows the address.
     */
    private void checkDataInfo() {
        if (TextUtils.isEmpty(tvDeviceBackSendPhone.getText().toString().trim())) {
            rlSenderContent.setBackgroundResource(R.drawable.btn_send_address_no_select_gray_bg);
            tvDeviceBackSendName.setText(getString(R.string.tip_41));
            tvDeviceBackSendPhone.setText("");
            tvDeviceBackSendAddress.setVisibility(View.GONE);
        } else {
            rlSenderContent.setBackgroundColor(getResources().getColor(R.color.white));
            tvDeviceBackSendAddress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any returned intent with a non-null address bean counts as a
        // choice, and a null data intent is ignored.
        if (requestCode == INTENT_SELECT_SEND_ADDRESS_CODE && data != null) {
            selectDeviceBackAddressBean = (DeviceBackAddressListResultBean) data.getSerializableExtra(SELECT_SEND_ADDRESS_KEY);
            if (selectDeviceBackAddressBean != null) {
                tvDeviceBackSendName.setText(selectDeviceBackAddressBean.getName());
                tvDeviceBackSendPhone.setText(selectDeviceBackAddressBean.getPhoneNo());
                // The visible address joins province, city, area and street with no separators.
                tvDeviceBackSendAddress.setText(selectDeviceBackAddressBean.getProvinceName() + selectDeviceBackAddressBean.getCityName() +
                        selectDeviceBackAddressBean.getAreaName() + selectDeviceBackAddressBean.getAddress());
                tvDeviceBackSendAddress.setVisibility(View.VISIBLE);
                // A new sender invalidates the previous pickup choice: the day index and the
                // submit flag reset before queryTime loads slots for this address.
                selectCurrentLeftPosition = 0;
                isSelectExpectToDoorTime = false;
                // Runs after the phone text is set, so it takes the filled branch and swaps in the
                // white background.
                checkDataInfo();
                queryTime();
            }
        }
    }

    /**
     * Builds and sends the pickup order. The custody number comes from the intent extra if set,
     * otherwise from the current order, otherwise from the account. For example, with no extra and
     * an order whose custody number is empty, the account's custody number is used. The member
     * fields always come from the account.
     */
    private void expressDelivery() {
        try {
            ExpressDeliveryRequestBean expressDeliveryRequestBean = new ExpressDeliveryRequestBean();
            String cur_custodyNo = "";
            if (!StringUtils.isEmpty(intentCustodyNo)) {
                cur_custodyNo = intentCustodyNo;
            } else {
                OrderData orderData = OrderManager.getInstance().getCurOrderData();
                if (orderData != null) {
                    if (!StringUtils.isEmpty(orderData.getCustodyNo())) {
                        cur_custodyNo = orderData.getCustodyNo();
                    } else {
                        cur_custodyNo = AccountManager.getAccountUserBean().getCustodyNo();
                    }
                } else {
                    cur_custodyNo = AccountManager.getAccountUserBean().getCustodyNo();
                }
            }
            expressDeliveryRequestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
            expressDeliveryRequestBean.setMemberName(AccountManager.getAccountUserBean().getRealName());
            expressDeliveryRequestBean.setMemberPhoneNo(AccountManager.getAccountUserBean().getPhoneNo());
            expressDeliveryRequestBean.setCustodyNo(cur_custodyNo);
            // Uses the sender bean, not the text views; this step needs onActivityResult to have
            // stored a sender.
            expressDeliveryRequestBean.setSenderName(selectDeviceBackAddressBean.getName());
            expressDeliveryRequestBean.setSenderPhoneNo(selectDeviceBackAddressBean.getPhoneNo());
            expressDeliveryRequestBean.setSenderProvinceCode(selectDeviceBackAddressBean.getProvinceCode());
            expressDeliveryRequestBean.setSenderProvinceName(selectDeviceBackAddressBean.getProvinceName());
            expressDeliveryRequestBean.setSenderCityCode(selectDeviceBackAddressBean.getCityCode());
            expressDeliveryRequestBean.setSenderCityName(selectDeviceBackAddressBean.getCityName());
            expressDeliveryRequestBean.setSenderAreaCode(selectDeviceBackAddressBean.getAreaCode());
            expressDeliveryRequestBean.setSenderAreaName(selectDeviceBackAddressBean.getAreaName());
            expressDeliveryRequestBean.setSenderAddress(selectDeviceBackAddressBean.getAddress());
            // Receiver fields are filled only when getReceiverInfo has already succeeded;
            // otherwise the request goes out without them.
            if (expressGetReceiverInfoResultBean != null) {
                expressDeliveryRequestBean.setReceiverName(expressGetReceiverInfoResultBean.getReceiverName());
                expressDeliveryRequestBean.setReceiverPhoneNo(expressGetReceiverInfoResultBean.getReceiverPhoneNo());
                expressDeliveryRequestBean.setReceiverProvinceCode(expressGetReceiverInfoResultBean.getReceiverProvinceCode());
                expressDeliveryRequestBean.setReceiverProvinceName(expressGetReceiverInfoResultBean.getReceiverProvinceName());
                expressDeliveryRequestBean.setReceiverCityCode(expressGetReceiverInfoResultBean.getReceiverCityCode());
                expressDeliveryRequestBean.setReceiverCityName(expressGetReceiverInfoResultBean.getReceiverCityName());
                expressDeliveryRequestBean.setReceiverAreaCode(expressGetReceiverInfoResultBean.getReceiverAreaCode());
                expressDeliveryRequestBean.setReceiverAreaName(expressGetReceiverInfoResultBean.getReceiverAreaName());
                expressDeliveryRequestBean.setReceiverAddress(expressGetReceiverInfoResultBean.getReceiverAddress());
            }
            if (appointGotTimeBean != null) {
                // Joins the day's date and the slot time into a timestamp. If the slot starts at
                // 09:00, the sent start is the date, a space, then 09:00:00. Without a slot, no
                // times or version are set.
                expressDeliveryRequestBean.setAppointGotStartTime(selectDataStr + " " + appointGotTimeBean.getStartTime() + ":00");
                expressDeliveryRequestBean.setAppointGotEndTime(selectDataStr + " " + appointGotTimeBean.getEndTime() + ":00");
                expressDeliveryRequestBean.setItemVersion(itemVersion);
            }
            // Shows a waiting dialog while the request runs; the result arrives in onNext or
            // onError below.
            RtHttp.setObservable(MobileApi.ExpressDelivery(expressDeliveryRequestBean))
                    .setShowWaitingDialog(true, mActivity)
                    .subscriber(new ApiSubscriber<BaseBean<ExpressDeliveryResultBean>>() {
                        @Override
                        public void onNext(BaseBean<ExpressDeliveryResultBean> baseBean) {
                            super.onNext(baseBean);
                            // Takes the order from OrderManager and falls back to the
                            // LocalApplication copy, so the status update and log name work with
                            // either holder.
                            OrderData orderData = OrderManager.getInstance().getCurOrderData();
                            ExpressDeliveryResultBean response = baseBean.getBussinessData();
                            if (orderData == null) {
                                orderData = LocalApplication.getInstance().getCurrentOrderData();
                            }
                            int state = baseBean.getBussinessCode();
                            // Success needs business code 0 and a non-null body, since the body
                            // supplies the order id and account id for the next screen.
                            if (state == 0 && response != null) {
                                if (orderData != null) {
                                    // Status 5 is written to both the application copy and
                                    // OrderManager so the two holders stay the same.
                                    orderData.setStatus(5);
                                    LocalApplication.getInstance().setCurrentOrderData(orderData);
                                    OrderManager.getInstance().updateOrderData(orderData);
                                    // With an order, the log file name gets the order's custody
                                    // number as a suffix; without one, the shared log file is
                                    // used.
                                    SDCardUtil.writeCommonLog("主机寄回上传成功==" + TimeUtils.getCurTimeString(), Constants.BLE_CONNECT_TIME_LOG + "_" + orderData.getCustodyNo());
                                } else {
                                    SDCardUtil.writeCommonLog("主机寄回上传成功==" + TimeUtils.getCurTimeString(), Constants.BLE_CONNECT_TIME_LOG);
                                }
                                // Tells listening tabs to refresh with event type 1 before
                                // leaving.
                                sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA, new RefreshTabDataEvent(1));
                                Intent intent = new Intent(mActivity, AppointmentDetailActivity.class);
                                intent.putExtra(AppointmentDetailActivity.INTENT_TYPE_KEY, 1);
                                intent.putExtra(AppointmentDetailActivity.ORDER_ID_KEY, response.getOrderId());
                                intent.putExtra(AppointmentDetailActivity.CN_ACCOUNT_ID, response.getCnAccountId());
                                // Opens the appointment detail for the new order without finishing
                                // this activity.
                                startActivity(intent);
                            } else {
                                if (orderData != null) {
                                    SDCardUtil.writeCommonLog("主机寄回上传失败==" + "\n" + baseBean.getBussinessMsg(), Constants.BLE_CONNECT_TIME_LOG + "_" + orderData.getCustodyNo());
                                } else {
                                    SDCardUtil.writeCommonLog("主机寄回上传失败==" + "\n" + baseBean.getBussinessMsg(), Constants.BLE_CONNECT_TIME_LOG);
                                }
                                // A non-zero code or an empty body shows the server message in the
                                // blocking dialog, which leads back to the main screen.
                                showDeviceBackErrorDialog(baseBean.getBussinessMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // The toast depends on connectivity at the time of the error: offline
                            // shows network_is_not_available, otherwise network_error.
                            if (!NetworkUtil.isConnected()) {
                                ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                            } else {
                                ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                            }
                        }
                    });
        } catch (Exception e) {
            if (!NetworkUtil.isConnected()) {
                ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
            } else {
                ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
            }
        }
    }

    /**
     * Asks the server which pickup days and slots are bookable for this sender and receiver. The
     * sender name and phone come from the text views, and the rest of the sender address from the
     * stored bean. The reply is a list of days, each with its own slot list, which is loaded into
     * the picker dialog.
     */
    private void queryTime() {
        try {
            DeliveryQueryTimeRequestBean deliveryQueryTimeRequestBean = new DeliveryQueryTimeRequestBean();
            deliveryQueryTimeRequestBean.setSenderName(tvDeviceBackSendName.getText().toString().trim());
            deliveryQueryTimeRequestBean.setSenderPhoneNo(tvDeviceBackSendPhone.getText().toString().trim());
            deliveryQueryTimeRequestBean.setSenderProvinceCode(selectDeviceBackAddressBean.getProvinceCode());
            deliveryQueryTimeRequestBean.setSenderProvinceName(selectDeviceBackAddressBean.getProvinceName());
            deliveryQueryTimeRequestBean.setSenderCityCode(selectDeviceBackAddressBean.getCityCode());
            deliveryQueryTimeRequestBean.setSenderCityName(selectDeviceBackAddressBean.getCityName());
            deliveryQueryTimeRequestBean.setSenderAreaCode(selectDeviceBackAddressBean.getAreaCode());
            deliveryQueryTimeRequestBean.setSenderAreaName(selectDeviceBackAddressBean.getAreaName());
            deliveryQueryTimeRequestBean.setSenderAddress(selectDeviceBackAddressBean.getAddress());
            if (expressGetReceiverInfoResultBean != null) {
                deliveryQueryTimeRequestBean.setReceiverName(expressGetReceiverInfoResultBean.getReceiverName());
                deliveryQueryTimeRequestBean.setReceiverPhoneNo(expressGetReceiverInfoResultBean.getReceiverPhoneNo());
                deliveryQueryTimeRequestBean.setReceiverProvinceCode(expressGetReceiverInfoResultBean.getReceiverProvinceCode());
                deliveryQueryTimeRequestBean.setReceiverProvinceName(expressGetReceiverInfoResultBean.getReceiverProvinceName());
                deliveryQueryTimeRequestBean.setReceiverCityCode(expressGetReceiverInfoResultBean.getReceiverCityCode());
                deliveryQueryTimeRequestBean.setReceiverCityName(expressGetReceiverInfoResultBean.getReceiverCityName());
                deliveryQueryTimeRequestBean.setReceiverAreaCode(expressGetReceiverInfoResultBean.getReceiverAreaCode());
                deliveryQueryTimeRequestBean.setReceiverAreaName(expressGetReceiverInfoResultBean.getReceiverAreaName());
                deliveryQueryTimeRequestBean.setReceiverAddress(expressGetReceiverInfoResultBean.getReceiverAddress());
            }
            RtHttp.setObservable(MobileApi.ExpressQueryTime(deliveryQueryTimeRequestBean))
                    .setShowWaitingDialog(true, mActivity)
                    .subscriber(new ApiSubscriber<BaseBean<List<DeliveryQueryTimeResultBean>>>() {
                        @Override
                        public void onNext(BaseBean<List<DeliveryQueryTimeResultBean>> baseBean) {
                            super.onNext(baseBean);
                            int state = baseBean.getBussinessCode();
                            if (state == 0) {
                                // The dialog is kept across queries, but its listener is replaced
                                // on every successful response, so the callbacks always see the
                                // latest state.
                                if (customExpectToDoorDialog == null) {
                                    customExpectToDoorDialog = new CustomExpectToDoorDialog(mActivity);
                                }
                                customExpectToDoorDialog.setOnExpectDoorItemClickListener(new CustomExpectToDoorDialog.OnExpectDoorItemClickListener() {
                                    @Override
                                    public void onRightItemClick(int position, DeliveryQueryTimeResultBean.TimeListBean rightConfig) {
                                        if (rightConfig != null) {
                                            appointGotTimeBean = rightConfig;
                                            tvExpectToDoor.setText(expectToDoorLeftStr + rightConfig.getStartTime() + "-" + rightConfig.getEndTime());
                                            isSelectExpectToDoorTime = true;
                                        }
                                    }

                                    @Override
                                    public void onLeftItemClick(int position, DeliveryQueryTimeResultBean rightConfig) {
                                        // Tapping the day already selected does nothing. A day
                                        // change records only that day's title, version and date
                                        // and refreshes the slot column. appointGotTimeBean and
                                        // the selection flag are cleared until a slot is tapped
                                        // on the new day.
                                        if (selectCurrentLeftPosition != position) {
                                            // A null day leaves the current day, slot and label
                                            // unchanged.
                                            if (rightConfig != null) {
                                                selectCurrentLeftPosition = position;
                                                appointGotTimeBean = null;
                                                isSelectExpectToDoorTime = false;
                                                tvExpectToDoor.setText(getString(R.string.tip_43));
                                                expectToDoorLeftStr = rightConfig.getTitle();
                                                itemVersion = rightConfig.getVersion();
                                                selectDataStr = rightConfig.getDate();
                                                // Only the slot column is refreshed; the date and
                                                // version used at submit now belong to this day.
                                                customExpectToDoorDialog.refreshRightData(position);  // 描述:刷新右边的日期的数据
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCloseListener() {

                                    }

                                    // Finds the default slot: the first selectable slot of the
                                    // first day that has one. For example, if every slot of day 0
                                    // is unselectable and the second slot of day 1 is selectable,
                                    // that slot, day 1's date, version and title are stored. The
                                    // slot is marked selected and the outer loop stops. The label
                                    // shows the slot only if the flag was already true; otherwise
                                    // it shows tip_43. The flag is never set here, so submit still
                                    // needs a tap.
                                    @Override
                                    public void appearDefaultName(List<DeliveryQueryTimeResultBean> leftConfig) {
                                        boolean isExistAvailableTimer = false;
                                        if (!CommonUtil.isEmptyList(leftConfig)) {
                                            for (int index = 0; index < leftConfig.size(); index++) {
                                                DeliveryQueryTimeResultBean rightConfig = leftConfig.get(index);
                                                // Days that are null or have no slots are skipped
                                                // without stopping the scan.
                                                if (rightConfig != null && !CommonUtil.isEmptyList(rightConfig.getTimeList())) {
                                                    for (DeliveryQueryTimeResultBean.TimeListBean item : rightConfig.getTimeList()) {
                                                        if (item.isSelectable()) {
                                                            appointGotTimeBean = item;
                                                            itemVersion = rightConfig.getVersion();
                                                            selectDataStr = rightConfig.getDate();
                                                            item.setSelected(true);
                                                            expectToDoorLeftStr = rightConfig.getTitle();
                                                            if (isSelectExpectToDoorTime) {
                                                                tvExpectToDoor.setText(rightConfig.getTitle() + item.getStartTime() + "-" + item.getEndTime());
                                                            } else {
                                                                tvExpectToDoor.setText(getString(R.string.tip_43));
                                                            }
                                                            isExistAvailableTimer = true;
                                                            break;
                                                        }
                                                    }
                                                    if (isExistAvailableTimer) {
                                                        // Redraws the slot column so the marked default is
                                                        // visible.
                                                        customExpectToDoorDialog.refreshDefaultRightData();
                                                        break;
                                                    }
                                                }
                                            }
                                            // No selectable slot on any day: submit stays locked
                                            // and the label shows tip_44.
                                            if (!isExistAvailableTimer) {
                                                isSelectExpectToDoorTime = false;
                                                tvExpectToDoor.setText(getString(R.string.tip_44));
                                            }
                                        } else {
                                            // An empty or null day list is handled like a list
                                            // with no bookable slot.
                                            isSelectExpectToDoorTime = false;
                                            tvExpectToDoor.setText(getString(R.string.tip_44));
                                        }
                                    }
                                });
                                // The left column gets every day, and the right column starts with
                                // the first day's slots, matching the day index of 0 set in
                                // onActivityResult.
                                List<DeliveryQueryTimeResultBean> leftConfig = baseBean.getBussinessData();
                                if (!CommonUtil.isEmptyList(leftConfig)) {
                                    customExpectToDoorDialog.addLeftData(leftConfig);
                                    customExpectToDoorDialog.addRightData(leftConfig.get(0).getTimeList());
                                }
                            } else {
                                // A non-zero code shows the server's message and leaves the dialog
                                // as it was.
                                ToastUtils.showToast(mActivity, baseBean.getBussinessMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (!NetworkUtil.isConnected()) {
                                ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                            } else {
                                ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                            }
                        }
                    });
        } catch (Exception e) {
            if (!NetworkUtil.isConnected()) {
                ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
            } else {
                ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
            }
        }
    }

    /**
     * Loads the receiver address for this device. Custody and device numbers follow the same
     * order: intent extra, then the current order, then the account. The host MAC uses only the
     * order, then the account, with no intent override. The result is stored for queryTime and
     * expressDelivery and shown in the receiver views.
     */
    private void getReceiverInfo() {
        ExpressGetReceiverInfoRequestBean expressGetReceiverInfoRequestBean = new ExpressGetReceiverInfoRequestBean();
        OrderData orderData = OrderManager.getInstance().getCurOrderData();
        String cur_custodyNo = "", cur_deviceNo = "", cur_DeviceHostMac = "";
        if (orderData != null) {
            if (!StringUtils.isEmpty(orderData.getCustodyNo())) {
                cur_custodyNo = orderData.getCustodyNo();
            } else {
                cur_custodyNo = AccountManager.getAccountUserBean().getCustodyNo();
            }
            if (!StringUtils.isEmpty(orderData.getDeviceNo())) {
                cur_deviceNo = orderData.getDeviceNo();
            } else {
                cur_deviceNo = AccountManager.getAccountUserBean().getDeviceNo();
            }
            if (!StringUtils.isEmpty(orderData.getDeviceHostMac())) {
                cur_DeviceHostMac = orderData.getDeviceHostMac();
            } else {
                cur_DeviceHostMac = AccountManager.getAccountUserBean().getDeviceHostMac();
            }
        } else {
            cur_custodyNo = AccountManager.getAccountUserBean().getCustodyNo();
            cur_deviceNo = AccountManager.getAccountUserBean().getDeviceNo();
            cur_DeviceHostMac = AccountManager.getAccountUserBean().getDeviceHostMac();
        }
        String final_cur_custodyNo = "";
        String final_cur_deviceNo = "";
        if (!StringUtils.isEmpty(intentCustodyNo)) {
            final_cur_custodyNo = intentCustodyNo;
        } else {
            final_cur_custodyNo = cur_custodyNo;
        }
        if (!StringUtils.isEmpty(intentDeviceNo)) {
            final_cur_deviceNo = intentDeviceNo;
        } else {
            final_cur_deviceNo = cur_deviceNo;
        }
        // The intent extras win over the order or account values resolved above.
        expressGetReceiverInfoRequestBean.setCustodyNo(final_cur_custodyNo);
        expressGetReceiverInfoRequestBean.setDeviceNo(final_cur_deviceNo);
        expressGetReceiverInfoRequestBean.setDeviceHostMac(cur_DeviceHostMac);
        RtHttp.setObservable(MobileApi.ExpressGetReceiverInfo(expressGetReceiverInfoRequestBean))
                .setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<ExpressGetReceiverInfoResultBean>>() {

                    @Override
                    public void onNext(BaseBean<ExpressGetReceiverInfoResultBean> baseBean) {
                        int state = baseBean.getBussinessCode();
                        if (state == 0) {
                            // Stored even when the body is null; in that case the receiver views
                            // keep their previous text.
                            expressGetReceiverInfoResultBean = baseBean.getBussinessData();
                            if (expressGetReceiverInfoResultBean != null) {
                                tvDeviceBackReceiveName.setText(expressGetReceiverInfoResultBean.getReceiverName());
                                tvDeviceBackReceivePhone.setText(expressGetReceiverInfoResultBean.getReceiverPhoneNo());
                                tvDeviceBackReceiveAddress.setText(expressGetReceiverInfoResultBean.getReceiverProvinceName() + expressGetReceiverInfoResultBean.getReceiverCityName() +
                                        expressGetReceiverInfoResultBean.getReceiverAreaName() + expressGetReceiverInfoResultBean.getReceiverAddress());
                            }
                        } else {
                            // A non-zero code shows the server message, and the receiver data
                            // stays null.
                            ToastUtils.showToast(mActivity, baseBean.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Closes the shared loading dialog itself before choosing the toast by
                        // connectivity.
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                        }
                    }
                });
    }


    /**
     * Shows the submit failure in a dialog that cannot be cancelled. The instance is built once
     * with the title tip_45 and the given message. Gravity, cancel behaviour and button text are
     * applied again on every call.
     */
    private void showDeviceBackErrorDialog(String message) {
        if (deviceBackErrorDialog == null) {
            deviceBackErrorDialog = new CustomCommonConfirmThreeDialog(mActivity, getString(R.string.tip_45), message,
                    R.color.color_gray_4E4E4E, false, false, -1);
        }
        deviceBackErrorDialog.setMessageGravity(Gravity.CENTER);
        deviceBackErrorDialog.setCancel(false, false);
        deviceBackErrorDialog.setConfirmBtnText(getString(R.string.set_psw_button_save));
        deviceBackErrorDialog.showDialog();
        // The listener is attached after showDialog; the only way out is the confirm button.
        deviceBackErrorDialog.setConfirmClickListener(new CustomCommonConfirmThreeDialog.ConfirmClickListener() {
            @Override
            public void confirmClick() {
                // Cleared so the next failure builds a new dialog.
                deviceBackErrorDialog = null;
                // Refreshes tab data with event types 1 and 2, then returns to the main activity
                // and closes this screen.
                sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA, new RefreshTabDataEvent(1));
                sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA, new RefreshTabDataEvent(2));
                ActivityCollector.backMainActivity();
                finish();
            }
        });
    }

}
