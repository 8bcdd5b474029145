/*
 * Shows the logistics status of one order. initData reads the order id and account id from the
 * launching intent, and onResume sends them with the current member id to the express-query API.
 * On a success code the status texts are filled in. If the result carries a detail URL, that page
 * is loaded into an AgentWeb view inside the ll_web container. Otherwise the top content block is
 * shown, with an appointment-detail link only for status 10. getSettings configures the web view,
 * and both URL-loading callbacks go through handleUri, which hands tel links to the dialer.
 */
package com.nortevex.ecgtoc.ui.common;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.ExpressQueryRequestBean;
import com.nortevex.lib.bean.api.ExpressQueryResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

import java.util.HashMap;

/**
 * 物流详情的界面类
 */
public class LogisticsDetailActivity extends BaseActivity {
    /** 运单id key */
    public static String ORDER_ID_KEY = "ORDER_ID_KEY";
    /** cnAccountId key */
    public static String CN_ACCOUNT_ID = "CN_ACCOUNT_ID";
    /** 订单 ID */
    private String orderId;
    /**
     * cnAccountId
     */
    private String cnAccountId;


    /**
     * The view fields below are assigned by LogisticsDetailActivity_ViewBinding from the layout
     * and are set back to null by its unbind.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /** 顶部工具类 */
    private ToolbarHelper toolbarHelper;

    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_logistics_status)
    TextView tvLogisticsStatus;
    @BindView(R.id.tv_express_no)
    TextView tvExpressNo;

    @BindView(R.id.iv_empty_data)
    ImageView ivEmptyData;
    @BindView(R.id.tv_empty_msg)
    TextView tvEmptyMsg;

    @BindView(R.id.layout_order_empty)
    View mEmptyView;

    /**
     * Parent container that loadUrl empties and refills with a new web view on each load.
     */
    @BindView(R.id.ll_web)
    LinearLayout mWeb;
    @BindView(R.id.tv_monitor_no)
    TextView tvMonitorNo;
    @BindView(R.id.tv_logistics_appointment_detail)
    TextView tvLogisticsAppointmentDetail;
    /**
     * Visible only when the query result has no detail URL; hidden while the web page is shown.
     */
    @BindView(R.id.rl_top_content)
    RelativeLayout rlTopContent;

    @Override
    public void initView() {
        initToolBar();
    }

    @Override
    public void initData() {
        // A missing extra leaves the field null, and that null is passed on unchanged into the
        // query request on every resume.
        orderId = getIntent().getStringExtra(ORDER_ID_KEY);
        cnAccountId = getIntent().getStringExtra(CN_ACCOUNT_ID);
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    public void initEvent() {

    }

    /**
     * 加载连接
     *
     * @param urlStr
     */
    private void loadUrl(String urlStr) {
        // A null or empty URL returns early and leaves any current web view untouched.
        if (StringUtils.isEmpty(urlStr)) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();

        // loadUrl can run after every successful query, so the previous AgentWeb is destroyed and
        // its view removed first; otherwise each resume would stack another web view in the
        // LinearLayout.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
            mWeb.removeAllViews();
        }
        // LayoutParams(-1, -1) fills the parent in both directions, and the 3 sets the height of
        // the orange progress bar. The settings, clients and error page configured here apply to
        // this instance only; go starts loading urlStr.
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(mWeb, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件 ，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams
                .useDefaultIndicator(getResources().getColor(R.color.nortevexOrange), 3)//使用默认进度条
                .setAgentWebWebSettings(getSettings())//设置 AgentWebSettings
                .setWebViewClient(mWebViewClient)//WebViewClient
                .setWebChromeClient(mWebChromeClient) //WebChromeClient
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)//参数1是错误显示的布局，参数2点击刷新控件ID -1表示点击整个布局都刷新
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//不允许打开其他应用
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .additionalHttpHeader("",map)
                .createAgentWeb()//创建AgentWeb
                .ready()
                .go(urlStr);//打开网页
        // AgentWeb debug mode is switched on only when the app is built debuggable.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            AgentWebConfig.debug();
        }
        // Clearing the disk cache after each load, together with LOAD_NO_CACHE in getSettings,
        // keeps pages from being served from cache.
        AgentWebConfig.clearDiskCache(this);
        //设置WebView不允许滑动到尽头时出现渐变条
        mAgentWeb.getWebCreator().getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);

    }

    /**
     * Also assigned from bindAgentWebSupport inside getSettings when AgentWeb binds the settings
     * object.
     */
    protected AgentWeb mAgentWeb;

    /**
     * Among these overrides, only SSL-error handling and URL loading depart from the base client;
     * the others just call super or do nothing.
     */
    protected WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels the request, so the page does not load rather than
            // proceeding.
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The older string overload and the request overload below both go through handleUri,
            // so tel links are treated the same on every API level.
            Uri uri = Uri.parse(url);
            return handleUri(view, uri);
        }

        //重写shouldOverrideUrlLoading方法
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            return handleUri(view, url);
        }
    };

    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_logistics_detail;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the appointment screen re-queries the order
        // and, if there is a URL, rebuilds the web view.
        getLogisticsInfo(orderId,cnAccountId);
    }

    private String mTitle;

    private void initToolBar() {
        mTitle = getString(R.string.tip_208);
        toolbarHelper = new ToolbarHelper(toolbar);


        toolbarHelper.setTitle(mTitle);
        // Title text is forced to white because the toolbar is made transparent at the end of this
        // method.
        toolbarHelper.getToolbarTitle().setTextColor(getResources().getColor(R.color.white));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        toolbarHelper.enableTransparentToolbar();
    }

    /**
     * 获取到配置
     * @return
     */
    public IAgentWebSettings getSettings() {
        // Returns a fresh settings object each call; loadUrl uses one per AgentWeb it builds.
        return new AbsAgentWebSettings() {
            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                // The base defaults are applied first, so the lines after it override them.
                super.toSetting(webView);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setDomStorageEnabled(false);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                // This is a static switch, so it affects every WebView in the process, not just
                // this one; it is on only for debuggable builds.
                WebView.setWebContentsDebuggingEnabled((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                return this;
            }

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                // Stores the AgentWeb that binds this settings object in the same field that
                // loadUrl assigns from the builder.
                mAgentWeb = agentWeb;

            }
        };
    }


    /**
     * Returning true tells the WebView the app handled the navigation, and false lets it load
     * normally. For "tel:123", the match on the "tel" prefix opens the dialer with that number
     * prefilled without placing a call. Any URL whose text starts with "tel" takes the same path.
     */
    private boolean handleUri(WebView mWebView, final Uri uri) {
        String url = uri.toString();
        DebugLog.e("uri url == " + url);
        if (url.startsWith("tel")) {
            //打电话
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得运单的物流信息
     * @param orderId
     * @param cnAccountId
     */
    private void getLogisticsInfo(String orderId,String cnAccountId){
        ExpressQueryRequestBean expressQueryRequestBean = new ExpressQueryRequestBean();
        expressQueryRequestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        expressQueryRequestBean.setOrderId(orderId);
        expressQueryRequestBean.setCnAccountId(cnAccountId);
        // The waiting dialog is turned off for this request, so nothing blocks the screen while
        // the query runs.
        RtHttp.setObservable(MobileApi.ExpressQuery(expressQueryRequestBean)).setShowWaitingDialog(false, mActivity).subscriber(new ApiSubscriber<BaseBean<ExpressQueryResultBean>>() {
            @Override
            public void onNext(BaseBean<ExpressQueryResultBean> baseBeanBaseBean) {
                // Business code 0 means success; any other code only shows the server message. A
                // successful response with null data changes nothing on screen.
                if (baseBeanBaseBean.getBussinessCode() == 0) {
                    ExpressQueryResultBean resultBean = baseBeanBaseBean.getBussinessData();
                    if (resultBean != null) {
                        //设置数据
                        tvMonitorNo.setText(getString(R.string.tip_180) +resultBean.getCustodyNo());
                        tvLogisticsStatus.setText(resultBean.getExpressStatusName());
                        tvExpressNo.setText(resultBean.getOrderId());

                        //加载网页
                        if (StringUtils.isNotEmpty(resultBean.getLogisticsDetailUrl())) {
                            loadUrl(resultBean.getLogisticsDetailUrl());
                        }
                        if(StringUtils.isEmpty(resultBean.getLogisticsDetailUrl())) {
                            //判断订单的状态
                            int status = resultBean.getExpressStatus();
                            if (status != 10) {
                                tvLogisticsAppointmentDetail.setVisibility(View.GONE);
                            } else {
                                tvLogisticsAppointmentDetail.setVisibility(View.VISIBLE);
                            }
                            rlTopContent.setVisibility(View.VISIBLE);
                        }else {
                            tvLogisticsAppointmentDetail.setVisibility(View.GONE);
                            rlTopContent.setVisibility(View.GONE);
                        }

                    }

                } else {
                    ToastUtils.showToast(mActivity, baseBeanBaseBean.getBussinessMsg());
                }

            }

            @Override
            public void onError(Throwable e) {
                // Closes any open loading dialog, then chooses the offline message or the generic
                // network-error message based on current connectivity.
                LoadingDialogUtils.getInstance().closeDialog();
                if (!NetworkUtil.isConnected()) {
                    ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                } else {
                    ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                }
            }
        });
    }

    @OnClick(R.id.tv_logistics_appointment_detail)
    public void onViewClicked() {
        // Opens the appointment screen with type 2 and the same two extras this activity was
        // started with, read again from the intent rather than from the fields.
        Intent intent = new Intent(mActivity, AppointmentDetailActivity.class);
        intent.putExtra(AppointmentDetailActivity.INTENT_TYPE_KEY,2);
        intent.putExtra(AppointmentDetailActivity.ORDER_ID_KEY,getIntent().getStringExtra(ORDER_ID_KEY));
        intent.putExtra(AppointmentDetailActivity.CN_ACCOUNT_ID,getIntent().getStringExtra(CN_ACCOUNT_ID));
        startActivity(intent);
    }
}
