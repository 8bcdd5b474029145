/*
 * Shows a contact screen with a toolbar that has a back button, a fixed version label, and a phone
 * number and working hours loaded from the server. initData asks the common dictionary endpoint
 * for the CONTACT_US entry, and on success its telephone and working-time values are written into
 * two text views. Tapping the phone row reads whatever number the phone text view holds at that
 * moment and opens the dialer with it. Until the request succeeds, that is the layout's initial
 * text.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.CommonDictionaryGetDictionaryRequestBean;
import com.nortevex.lib.bean.api.CommonDictionaryGetDictionaryResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

/**
 * 功能描述：联系我们
 */
public class ContactUsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Created in initToolBar, and setProTitle dereferences it, so the title can only be set after
     * this helper exists.
     */
    private ToolbarHelper toolbarHelper;
    @BindView(R.id.tv_phone_no)
    TextView tvPhoneNo;
    @BindView(R.id.rl_phone_content)
    RelativeLayout rlPhoneContent;
    @BindView(R.id.tv_current_version)
    TextView tvCurrentVersion;
    @BindView(R.id.tv_work_time)
    TextView tvWorkTime;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_contact_us;
    }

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
        // The version label is a string literal, not read from the installed package, so it has to
        // be changed by hand whenever the version changes.
        tvCurrentVersion.setText("V 1.0.23.2504252");
        getContactInfo();
    }

    @Override
    public void initEvent() {
    }

    private void initToolBar() {
        toolbarHelper = new ToolbarHelper(toolbar);
        // Must follow the helper's construction on the line above, because setProTitle uses
        // toolbarHelper.
        setProTitle();
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The white background is applied last, after the helper has configured the toolbar.
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }

    private void setProTitle() {
        toolbarHelper.setTitle(getString(R.string.tip_36));
    }

    /**
     * 功能描述：拨打电话
     */
    @OnClick(R.id.rl_phone_content)
    public void onViewClicked() {
        // The number comes from the displayed text, trimmed of surrounding spaces. If that text is
        // empty, the URI is just "tel:" and the dialer opens with no number filled in.
        String phone = tvPhoneNo.getText().toString().trim();
        // ACTION_DIAL only pre-fills the dialer and the user still presses call, so no call
        // permission is needed here.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * 获取联系方式
     */
    private void getContactInfo() {
        CommonDictionaryGetDictionaryRequestBean request = new CommonDictionaryGetDictionaryRequestBean();
        // The type code picks which dictionary entry the server returns. "CONTACT_US" must match
        // the key held on the server.
        request.setTypeCode("CONTACT_US");

        RtHttp.setObservable(MobileApi.CommonDictionaryGetDictionary(request))
                .setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<CommonDictionaryGetDictionaryResultBean>>() {
                    @Override
                    public void onNext(BaseBean<CommonDictionaryGetDictionaryResultBean> data) {
                        // A business code of 0 counts as success, and any other code shows the
                        // server's message as a toast. A null payload on success leaves both views
                        // as they were.
                        if (data.getBussinessCode() == 0) {
                            CommonDictionaryGetDictionaryResultBean contactInfoBean = data.getBussinessData();
                            if (contactInfoBean != null) {
                                tvPhoneNo.setText(contactInfoBean.getTelephone());
                                tvWorkTime.setText(contactInfoBean.getWorkingTime());
                            }
                        } else {
                            ToastUtils.showToast(mActivity, data.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The waiting dialog opened by setShowWaitingDialog is closed here
                        // explicitly on failure.
                        LoadingDialogUtils.getInstance().closeDialog();
                        // Connectivity is checked at the moment of failure, to choose between the
                        // offline message and the generic network error.
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                        }
                    }
                });
    }
}
