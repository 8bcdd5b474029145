/*
 * Shows the details of one pickup appointment, loaded from the server by order id and account id.
 * initData reads the extras, and onResume runs getLogisticsInfo each time the screen comes to the
 * front. Each successful reply replaces the cached result bean and courier phone, then fills the
 * status header, the courier row and the sender and receiver blocks. The two click handlers use
 * that cached state: the call button dials courierMobile, and the cancel button passes the bean
 * on. intentType, which defaults to 1, controls both the back navigation and whether the courier
 * row is shown.
 */
package com.nortevex.ecgtoc.ui.common;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.event.RefreshTabDataEvent;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.utils.ActivityCollector;
import com.nortevex.ecgtoc.utils.DateUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.ExpressQueryRequestBean;
import com.nortevex.lib.bean.api.ExpressQueryResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

import java.util.Date;
import com.nortevex.ecgtoc.utils.eventbus.C;

public class AppointmentDetailActivity extends BaseActivity {
    /**
     * Extra keys that callers use to pass the entry type, order id and account id to this screen.
     */
    public static String INTENT_TYPE_KEY = "INTENT_TYPE_KEY";
    public static String ORDER_ID_KEY = "ORDER_ID_KEY";
    public static String CN_ACCOUNT_ID = "CN_ACCOUNT_ID";
    /**
     * Read in initData and defaulted to 1 when the extra is absent; the value 1 hides the courier
     * row and makes back navigation refresh a main tab.
     */
    private int intentType;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_express_status)
    TextView tvExpressStatus;
    @BindView(R.id.tv_express_status_tip)
    TextView tvExpressStatusTip;
    @BindView(R.id.iv_call_phone)
    ImageView ivCallPhone;
    @BindView(R.id.ll_appointment_content)
    LinearLayout llAppointmentContent;
    @BindView(R.id.tv_sender_person_name_top)
    TextView tvSenderPersonNameTop;
    @BindView(R.id.tv_sender_city_name_top)
    TextView tvSenderCityNameTop;
    @BindView(R.id.tv_receive_person_name_top)
    TextView tvReceivePersonNameTop;
    @BindView(R.id.tv_receive_city_name_top)
    TextView tvReceiveCityNameTop;
    @BindView(R.id.tv_sender_person_name)
    TextView tvSenderPersonName;
    @BindView(R.id.tv_sender_person_phone)
    TextView tvSenderPersonPhone;
    @BindView(R.id.tv_sender_person_address)
    TextView tvSenderPersonAddress;
    @BindView(R.id.tv_receive_person_name)
    TextView tvReceivePersonName;
    @BindView(R.id.tv_receive_person_phone)
    TextView tvReceivePersonPhone;
    @BindView(R.id.tv_receive_person_address)
    TextView tvReceivePersonAddress;
    @BindView(R.id.tv_express_no)
    TextView tvExpressNo;
    @BindView(R.id.tv_create_order_time)
    TextView tvCreateOrderTime;
    @BindView(R.id.tv_express_code)
    TextView tvExpressCode;
    @BindView(R.id.tv_cancel_order)
    TextView tvCancelOrder;
    @BindView(R.id.tv_cp_name)
    TextView tvCpName;

    private static final String TAG = "AppointmentDetailActivity";
    private String orderId;
    private String cnAccountId;
    /**
     * Set only from a non-empty courier mobile, so a later reply without a number keeps the
     * earlier one; while null, the dial intent gets a bare "tel:" URI.
     */
    private String courierMobile;
    /**
     * Result of the last successful query. It is handed to the cancel screen, and it is null until
     * the first reply arrives.
     */
    private ExpressQueryResultBean bean;

    @Override
    public void initView() {
        initToolBar();
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {
        // Reads all three extras here, before onResume uses orderId and cnAccountId for the query.
        intentType = getIntent().getIntExtra(INTENT_TYPE_KEY, 1);
        orderId = getIntent().getStringExtra(ORDER_ID_KEY);
        cnAccountId = getIntent().getStringExtra(CN_ACCOUNT_ID);
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // The screen only posts events through sendData in toBackPage; it does not subscribe to
        // any.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again on every return, for example from the cancel screen, so
        // the shown status is always re-queried.
        getLogisticsInfo(orderId, cnAccountId);
    }

    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_204));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toBackPage();
            }
        });
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }

    @Override
    public void onBackPressed() {
        // The system back key and the toolbar arrow both go through toBackPage, so both behave the
        // same for each intentType.
        toBackPage();
    }

    /***
     * 返回上一页
     */
    private void toBackPage() {
        // For type 1, the screen posts a refresh event for tab index 2 and unwinds to the main
        // activity before it finishes itself; any other type just finishes.
        if (intentType == 1) {
            sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA, new RefreshTabDataEvent(2));
            ActivityCollector.backMainActivity();
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_appointment_detail;
    }

    @OnClick({R.id.iv_call_phone, R.id.tv_cancel_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_call_phone:
                // ACTION_DIAL only opens the dialer with the number filled in, and it does not
                // place the call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (courierMobile == null ? "" : courierMobile)));
                startActivity(dialIntent);
                break;
            case R.id.tv_cancel_order:
                // The cancel screen gets the same intentType and the cached bean, under a literal
                // key that must match what that screen reads.
                Intent intent = new Intent(mActivity, AppointmentCancelOrderActivity.class);
                intent.putExtra(AppointmentCancelOrderActivity.INTENT_TYPE_KEY, intentType);
                intent.putExtra("INTENT_DATA_KEY", bean);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void getLogisticsInfo(String orderId, String cnAccountId) {
        ExpressQueryRequestBean expressQueryRequestBean = new ExpressQueryRequestBean();
        // The member id comes from the current account bean, so a logged-in account must exist
        // before this runs.
        expressQueryRequestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        expressQueryRequestBean.setOrderId(orderId);
        expressQueryRequestBean.setCnAccountId(cnAccountId);

        RtHttp.setObservable(MobileApi.ExpressQuery(expressQueryRequestBean))
                .setShowWaitingDialog(false, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<ExpressQueryResultBean>>() {
                    @Override
                    public void onNext(BaseBean<ExpressQueryResultBean> bean) {
                        // A business code of 0 marks success; any other code shows the server
                        // message and leaves the views as they were.
                        if (bean.getBussinessCode() == 0) {
                            AppointmentDetailActivity.this.bean = bean.getBussinessData();
                            if (AppointmentDetailActivity.this.bean != null && !TextUtils.isEmpty(AppointmentDetailActivity.this.bean.getCourierMobile())) {
                                courierMobile = AppointmentDetailActivity.this.bean.getCourierMobile();
                            }
                            if (AppointmentDetailActivity.this.bean != null) {
                                // Only status 10 and status 90 change the header. Any other status
                                // leaves the header, the tip and the content block as the layout
                                // or the previous reply left them.
                                switch (AppointmentDetailActivity.this.bean.getExpressStatus()) {
                                    case 10:
                                        llAppointmentContent.setVisibility(View.VISIBLE);
                                        // appointTime is the formatted date of the pickup start.
                                        // When it is empty, the raw start and end strings are
                                        // shown instead.
                                        String appointTime = DateUtils.formatDateTime(AppointmentDetailActivity.this.bean.getAppointGotStartTime());
                                        if (StringUtils.isNotEmpty(appointTime)) {
                                            String startTime = "";
                                            String endTime = "";
                                            // Each bound is parsed and reformatted only if
                                            // present, so a missing end leaves endTime as "". For
                                            // example, start "S" with no end gives tip_205 +
                                            // appointTime + " S-" + status name.
                                            if (StringUtils.isNotEmpty(AppointmentDetailActivity.this.bean.getAppointGotStartTime())) {
                                                Date startTimeDate = TimeUtils.string2Date(AppointmentDetailActivity.this.bean.getAppointGotStartTime());
                                                startTime = TimeUtils.date2String(startTimeDate, TimeUtils.DEFAULT_TIME_SDF3);
                                            }
                                            if (StringUtils.isNotEmpty(AppointmentDetailActivity.this.bean.getAppointGotEndTime())) {
                                                Date endTimeDate = TimeUtils.string2Date(AppointmentDetailActivity.this.bean.getAppointGotEndTime());
                                                endTime = TimeUtils.date2String(endTimeDate, TimeUtils.DEFAULT_TIME_SDF3);
                                            }
                                            tvExpressStatus.setText(getString(R.string.tip_205) + appointTime + " " + startTime + "-" + endTime + AppointmentDetailActivity.this.bean.getExpressStatusName());
                                        } else {
                                            // Fallback when the start time could not be formatted:
                                            // the start and end strings are joined with "-" as
                                            // received.
                                            tvExpressStatus.setText(getString(R.string.tip_205) + AppointmentDetailActivity.this.bean.getAppointGotStartTime() + "-" + AppointmentDetailActivity.this.bean.getAppointGotEndTime() + AppointmentDetailActivity.this.bean.getExpressStatusName());
                                        }
                                        tvExpressStatusTip.setVisibility(View.VISIBLE);
                                        // The pickup code is shown only for status 10, along with
                                        // the visible content block and tip.
                                        tvExpressCode.setText(AppointmentDetailActivity.this.bean.getGotCode());
                                        break;
                                    case 90:
                                        // Status 90 hides the appointment block and the tip and
                                        // shows a fixed message in place of the pickup window.
                                        llAppointmentContent.setVisibility(View.GONE);
                                        tvExpressStatus.setText(getString(R.string.tip_92));
                                        tvExpressStatusTip.setVisibility(View.GONE);
                                        break;
                                    default:
                                        break;
                                }

                                // Missing company and courier names become "" so the joined label
                                // never contains the text "null".
                                String cpName = TextUtils.isEmpty(AppointmentDetailActivity.this.bean.getCpName()) ? "" : AppointmentDetailActivity.this.bean.getCpName();
                                String courierName = TextUtils.isEmpty(AppointmentDetailActivity.this.bean.getCourierName()) ? "" : AppointmentDetailActivity.this.bean.getCourierName();
                                // Type 1 hides the company label and the call button whatever the
                                // status is.
                                if (intentType == 1) {
                                    tvCpName.setVisibility(View.GONE);
                                    ivCallPhone.setVisibility(View.GONE);
                                } else {
                                    switch (AppointmentDetailActivity.this.bean.getExpressStatus()) {
                                        case 10:
                                            // The row is hidden only when both names are empty. If
                                            // just one is present, the label shows it with a
                                            // space, and the call button appears even when
                                            // courierMobile is still null.
                                            if (TextUtils.isEmpty(cpName) && TextUtils.isEmpty(courierName)) {
                                                tvCpName.setVisibility(View.GONE);
                                                ivCallPhone.setVisibility(View.GONE);
                                            } else {
                                                tvCpName.setVisibility(View.VISIBLE);
                                                ivCallPhone.setVisibility(View.VISIBLE);
                                                tvCpName.setText(cpName + " " + courierName);
                                            }
                                            break;
                                        case 90:
                                            // For status 90 the label shows a fixed text and the
                                            // call button is hidden.
                                            tvCpName.setVisibility(View.VISIBLE);
                                            tvCpName.setText(getString(R.string.tip_206));
                                            ivCallPhone.setVisibility(View.GONE);
                                            break;
                                        default:
                                            break;
                                    }
                                }


                                // The summary row and the detail block repeat the same sender and
                                // receiver names; the city names appear in both.
                                tvSenderPersonNameTop.setText(AppointmentDetailActivity.this.bean.getSenderName());
                                tvSenderCityNameTop.setText(AppointmentDetailActivity.this.bean.getSenderCityName());
                                tvReceivePersonNameTop.setText(AppointmentDetailActivity.this.bean.getReceiverName());
                                tvReceiveCityNameTop.setText(AppointmentDetailActivity.this.bean.getReceiverCityName());
                                tvSenderPersonName.setText(AppointmentDetailActivity.this.bean.getSenderName());
                                tvSenderPersonPhone.setText(AppointmentDetailActivity.this.bean.getSenderPhoneNo());
                                // Province, city, area and street are joined with no separator
                                // between them.
                                tvSenderPersonAddress.setText(AppointmentDetailActivity.this.bean.getSenderProvinceName() + AppointmentDetailActivity.this.bean.getSenderCityName() + AppointmentDetailActivity.this.bean.getSenderAreaName() + AppointmentDetailActivity.this.bean.getSenderAddress());
                                tvReceivePersonName.setText(AppointmentDetailActivity.this.bean.getReceiverName());
                                tvReceivePersonPhone.setText(AppointmentDetailActivity.this.bean.getReceiverPhoneNo());
                                tvReceivePersonAddress.setText(AppointmentDetailActivity.this.bean.getReceiverProvinceName() + AppointmentDetailActivity.this.bean.getReceiverCityName() + AppointmentDetailActivity.this.bean.getReceiverAreaName() + AppointmentDetailActivity.this.bean.getReceiverAddress());
                                tvExpressNo.setText(AppointmentDetailActivity.this.bean.getOrderId());
                                tvCreateOrderTime.setText(AppointmentDetailActivity.this.bean.getCreateTime());
                            }
                        } else {
                            ToastUtils.showToast(mActivity, bean.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The loading dialog is closed here even though the request asked for no
                        // waiting dialog.
                        LoadingDialogUtils.getInstance().closeDialog();
                        // Connectivity is checked only after the failure, to pick between the "no
                        // network" and the generic error toast.
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                        }
                    }

                });
    }


}
