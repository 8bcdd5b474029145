/*
 * Lets the signed-in user pick one of ten cancellation reasons for an express appointment order
 * and send the cancellation to the server. initData reads an optional type and the order bean from
 * the launching intent. initEvent attaches this activity as the radio-group listener, which copies
 * the checked button's trimmed label into selectReason. The confirm click requires that string to
 * be non-empty before cancelExpressOrder builds a request from the account, the current order and
 * the intent bean. A business code of 0 shows a success toast and closes the screen; any other
 * code or a failed call only shows a toast, so the user can retry.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.ExpressCancelOrdeRequestBean;
import com.nortevex.lib.bean.api.ExpressQueryResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

/**
 * 取消预约页面
 */
public class AppointmentCancelOrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * 入参 类型
     */
    public static String INTENT_TYPE_KEY = "INTENT_TYPE_KEY";

    /**
     * 入参 订单数据
     */
    public static final String INTENT_DATA_KEY = "INTENT_DATA_KEY";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rb_reason_one)
    RadioButton rbReasonOne;
    @BindView(R.id.rb_reason_two)
    RadioButton rbReasonTwo;
    @BindView(R.id.rb_reason_three)
    RadioButton rbReasonThree;
    @BindView(R.id.rb_reason_four)
    RadioButton rbReasonFour;
    @BindView(R.id.rb_reason_five)
    RadioButton rbReasonFive;
    @BindView(R.id.rb_reason_six)
    RadioButton rbReasonSix;
    @BindView(R.id.rb_reason_seven)
    RadioButton rbReasonSeven;
    @BindView(R.id.rb_reason_eight)
    RadioButton rbReasonEight;
    @BindView(R.id.rb_reason_nine)
    RadioButton rbReasonNine;
    @BindView(R.id.rb_reason_ten)
    RadioButton rbReasonTen;
    @BindView(R.id.rg_reason)
    RadioGroup rgReason;
    @BindView(R.id.btn_confirm)
    TextView btnConfirm;
    @BindView(R.id.btn_cancel)
    TextView btnCancel;

    // 选中的原因
    private String selectReason = "";

    // 入参类型
    private int intentType = 1;

    /**
     * Order received under INTENT_DATA_KEY; its orderId and cnAccountId go into the cancel
     * request. It stays null when the intent has no such extra.
     */
    private ExpressQueryResultBean bean;
    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    public void initView() {
        initToolBar();
    }

    @Override
    public void initData() {
        // The hasExtra guard and the getIntExtra default both leave intentType at 1 when the
        // caller sends no type.
        if (getIntent().hasExtra(INTENT_TYPE_KEY)) {
            intentType = getIntent().getIntExtra(INTENT_TYPE_KEY, 1);
        }
        if (getIntent().hasExtra(INTENT_DATA_KEY)) {
            // The extra must have been put as a Serializable ExpressQueryResultBean, or this cast
            // throws ClassCastException.
            bean = (ExpressQueryResultBean) getIntent().getSerializableExtra(INTENT_DATA_KEY);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_201));
        // The back arrow simply closes the screen without cancelling anything.
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }

    @Override
    public void initEvent() {
        // Without this registration selectReason never changes, and every confirm tap would stop
        // at the tip_202 toast.
        rgReason.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_appointment_cancel_order;
    }

    @OnClick({R.id.btn_confirm, R.id.btn_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                // selectReason starts as "" and is only filled by onCheckedChanged, so this blocks
                // the request until a reason is checked. A button whose label trims to empty would
                // also keep it blocked.
                if (StringUtils.isEmpty(selectReason)) {
                    ToastUtils.showToast(mActivity, getString(R.string.tip_202));
                    return;
                }
                // 取消预约
                cancelExpressOrder();
                // Confirm stays open while the request runs; the screen only closes from the
                // success branch of the subscriber.
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only rg_reason is handled; a callback from any other group leaves selectReason
        // unchanged.
        switch (group.getId()) {
            case R.id.rg_reason:
                switch (checkedId) {
                    case R.id.rb_reason_one:
                        // The visible label itself, with surrounding spaces removed, becomes
                        // cancelReasonDesc, so changing a button's text changes what the server
                        // receives.
                        selectReason = rbReasonOne.getText().toString().trim();
                        break;
                    case R.id.rb_reason_two:
                        selectReason = rbReasonTwo.getText().toString().trim();
                        break;
                    case R.id.rb_reason_three:
                        selectReason = rbReasonThree.getText().toString().trim();
                        break;
                    case R.id.rb_reason_four:
                        selectReason = rbReasonFour.getText().toString().trim();
                        break;
                    case R.id.rb_reason_five:
                        selectReason = rbReasonFive.getText().toString().trim();
                        break;
                    case R.id.rb_reason_six:
                        selectReason = rbReasonSix.getText().toString().trim();
                        break;
                    case R.id.rb_reason_seven:
                        selectReason = rbReasonSeven.getText().toString().trim();
                        break;
                    case R.id.rb_reason_eight:
                        selectReason = rbReasonEight.getText().toString().trim();
                        break;
                    case R.id.rb_reason_nine:
                        selectReason = rbReasonNine.getText().toString().trim();
                        break;
                    case R.id.rb_reason_ten:
                        selectReason = rbReasonTen.getText().toString().trim();
                        break;
                    // An id outside the ten buttons, such as -1 when the group's check is cleared,
                    // keeps the previously chosen reason.
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 取消预约
     */
    private void cancelExpressOrder() {

        ExpressCancelOrdeRequestBean expressAppointmentRequestBean = new ExpressCancelOrdeRequestBean();
        // getAccountUserBean is read once for each field, so all three member values come from the
        // signed-in account.
        expressAppointmentRequestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        expressAppointmentRequestBean.setMemberName(AccountManager.getAccountUserBean().getRealName());
        expressAppointmentRequestBean.setMemberPhoneNo(AccountManager.getAccountUserBean().getPhoneNo());
        OrderData data = OrderManager.getInstance().getCurOrderData();
        // The current order's custody number wins when that order exists and its number is
        // non-empty; otherwise the account's number is used. Example: order "A12" gives "A12",
        // while a null order or an empty number falls back to the account's value.
        String custodyNo = data != null ? (!StringUtils.isEmpty(data.getCustodyNo()) ? data.getCustodyNo() : AccountManager.getAccountUserBean().getCustodyNo()) : AccountManager.getAccountUserBean().getCustodyNo();
        expressAppointmentRequestBean.setCustodyNo(custodyNo);
        expressAppointmentRequestBean.setOrderId(bean.getOrderId());
        expressAppointmentRequestBean.setCnAccountId(bean.getCnAccountId());
        expressAppointmentRequestBean.setCancelReasonDesc(selectReason);

        // RtHttp is told to show a waiting dialog on mActivity while the cancel call is in flight.
        RtHttp.setObservable(MobileApi.ExpressCancelOrder(expressAppointmentRequestBean))
                .setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> data) {
                        // 0 is the only business code treated as success: the tip_203 toast is
                        // shown, then finish() returns to the caller.
                        if (data.getBussinessCode() == 0) {
                            ToastUtils.showToast(mActivity, getString(R.string.tip_203));

                            finish();
                        } else {
                            // For any non-zero code the server's own message is shown and the
                            // screen stays open so another attempt can be made.
                            ToastUtils.showToast(mActivity, data.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The waiting dialog is closed here explicitly so it does not stay on
                        // screen after a failure.
                        LoadingDialogUtils.getInstance().closeDialog();

                        // The message tells the user whether the device is offline or the request
                        // failed for another reason.
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                        }
                    }
                });
    }
}
