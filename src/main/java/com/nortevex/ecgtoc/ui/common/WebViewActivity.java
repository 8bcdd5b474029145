/*
 * Hosts an AgentWeb WebView that loads a URL passed in the launching Intent, along with optional
 * title, share flag, description, thumbnail and back-behavior extras. initView reads these extras,
 * builds the toolbar, then creates the AgentWeb with custom settings and the mWebViewClient and
 * mWebChromeClient fields. The clients send tel links to the dialer and .pdf links to
 * PDFViewActivity, and fill the toolbar title from the page. The share button blanks the
 * AccessToken value in the URL and opens a bottom dialog whose items share through WXshare with a
 * downloaded or bundled thumbnail, or copy the link. Back handling goes through doBackAction, and
 * the lifecycle callbacks forward pause, resume and destroy to AgentWeb and its WebView.
 */
package com.nortevex.ecgtoc.ui.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.ui.HomeActivity;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.SysAppUtil;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.UrlUtil;
import com.nortevex.ecgtoc.widget.ListBottomDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.ecgtoc.wxapi.wxshare.CommonModel;
import com.nortevex.ecgtoc.wxapi.wxshare.DialogModel;
import com.nortevex.ecgtoc.wxapi.wxshare.OnResponseListener;
import com.nortevex.ecgtoc.wxapi.wxshare.WXshare;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewActivity extends BaseActivity {

    private static final String TAG = "WebViewActivity";
    /**
     * Parent container; the builder in initView inserts the WebView here at MATCH_PARENT size in
     * both directions (the two -1 values).
     */
    @BindView(R.id.ll_web)
    LinearLayout mWeb;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Intent extra keys read in initView; callers must put their values under these exact names.
     */
    public static final String URL_KEY = "url_key";
    public static final String TITLE_KEY = "title_key";
    public static final String HAS_SHARE_KEY = "has_share";
    public static final String DESC_CONTENT_KEY = "desc_content_key";
    public static final String IS_ENABLE_BACK_KEY = "IS_ENABLE_BACK_KEY";
    public static final String THUM_URL_KEY = "thum_url_key";
    /**
     * Page URL from URL_KEY; the share button also hands this same value to sharePdf.
     */
    private String urlStr;
    private WXshare wxShare;
    protected AgentWeb mAgentWeb;
    private ToolbarHelper toolbarHelper;
    private ListBottomDialog bottomDialog;
    private String mTitle;
    /**
     * Replaced in initView by the extra, so it becomes null when DESC_CONTENT_KEY is absent.
     */
    private String descContent = "";
    /**
     * Defaults to true, so the share button is shown unless the caller passes false.
     */
    private boolean hasShare = true;
    /**
     * When true, back steps through WebView history before closing; defaults to false.
     */
    private boolean isEnableBack = false;
    private String localThumPath = "";
    /**
     * Thumbnail source for sharing; getWXBitmap downloads it only when it starts with http in any
     * letter case, and may overwrite it with the encoded defaultThumbUrl.
     */
    private String thumUrl;
    public static final String IS_OFF_LINE_MSG_ENTER = "IS_OFF_LINE_MSG_ENTER";
    /**
     * Set only from IS_OFF_LINE_MSG_ENTER; makes doBackAction start HomeActivity before leaving.
     */
    private boolean isOffLineMsgEnter = false;
    /**
     * Fallback thumbnail that getWXBitmap tries when opening a connection to thumUrl throws.
     */
    private String defaultThumbUrl = "file:///android_asset/logo.png";
    @Override
    public void initView() {
        // Extras are read before setToolBar because the toolbar depends on mTitle and hasShare.
        urlStr = getIntent().getStringExtra(URL_KEY);
        mTitle = getIntent().getStringExtra(TITLE_KEY);
        descContent = getIntent().getStringExtra(DESC_CONTENT_KEY);
        hasShare = getIntent().getBooleanExtra(HAS_SHARE_KEY, true);
        isEnableBack = getIntent().getBooleanExtra(IS_ENABLE_BACK_KEY, false);
        thumUrl = getIntent().getStringExtra(THUM_URL_KEY);

        if (getIntent().hasExtra(IS_OFF_LINE_MSG_ENTER)) {
            isOffLineMsgEnter = getIntent().getBooleanExtra(IS_OFF_LINE_MSG_ENTER, false);
        }
        DebugLog.e("urlStr == " + urlStr);
        DebugLog.e("thumUrl == " + thumUrl);
        DebugLog.e("descContent == " + descContent);
        setToolBar();

        // Empty map given to additionalHttpHeader, so no extra headers are added; the builder then
        // sets an orange progress indicator of height 2, disallows opening other apps for links,
        // intercepts unknown URL schemes and loads urlStr.
        HashMap<String, String> stringStringMap = new HashMap<>();

        //创建WebView
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mWeb, new LinearLayout.LayoutParams(-1, -1))  // 传入AgentWeb的父控件。
                .useDefaultIndicator(getResources().getColor(R.color.nortevexOrange), 2)     //if you want to use defaultProgressBar
                .setAgentWebWebSettings(getSettings())
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .interceptUnkownUrl()//设置拦截未知协议
                .additionalHttpHeader("", stringStringMap)
                .createAgentWeb()
                .ready()
                .go(urlStr);
        // Extra AgentWeb logging is turned on only in debuggable builds.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            AgentWebConfig.debug();
        }
        // Clears the WebView disk cache each time the screen opens; together with LOAD_NO_CACHE in
        // getSettings, pages come from the network every time.
        AgentWebConfig.clearDiskCache(this);
        // Disables the overscroll effect at the content edges.
        mAgentWeb.getWebCreator().getWebView().setOverScrollMode(WebView.OVER_SCROLL_NEVER);

    }


    /**
     * Builds the settings object handed to AgentWeb; toSetting applies the library defaults
     * through super first and then overrides them, so the values below take effect.
     */
    public IAgentWebSettings getSettings() {

        return new AbsAgentWebSettings() {
            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                super.toSetting(webView);
                // A fixed 100 percent text zoom keeps page text from scaling with the system font
                // size.
                webView.getSettings().setTextZoom(100);
                // Overview mode plus a wide viewport make pages fit the screen width according to
                // their viewport meta tag.
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                // Remote DevTools debugging of WebView content is allowed only in debuggable
                // builds.
                WebView.setWebContentsDebuggingEnabled(
                        (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                return this;
            }

            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
                // AgentWeb passes its own instance here when it binds these settings, so mAgentWeb
                // is set from inside the library as well as from the builder result.
                mAgentWeb = agentWeb;
            }
        };
    }


    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
    }


    public void setToolBar() {
        toolbarHelper = new ToolbarHelper(toolbar);
        if (StringUtils.isNotEmpty(mTitle)) {
            toolbarHelper.setTitle(mTitle);
        } else {
            // A blank title lets onReceivedTitle fill it in from the loaded page.
            toolbarHelper.setTitle("");
        }
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doBackAction();
            }
        });
        toolbarHelper.initToolbarLeftTextClosed(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doBackAction();
            }
        });
        toolbarHelper.initToolbarRightIb(R.drawable.icon_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops rapid repeat taps so a burst of taps opens the dialog only
                // once.
                if (CommonUtil.isFastClick()) {
                    return;
                }
                sharePdf(urlStr);
            }
        });

        if (hasShare) {
            toolbarHelper.getToolbarRightIb().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the button but keeps its space in the toolbar.
            toolbarHelper.getToolbarRightIb().setVisibility(View.INVISIBLE);
        }
        toolbarHelper.getmToolbarLeftTextClosed().setVisibility(View.INVISIBLE);

    }

    public String getNewUrl(String oldUrl, String parameterName) {
        String newUrl = oldUrl;
        UrlUtil.UrlEntity urlEntity = UrlUtil.parse(oldUrl);
        if (urlEntity != null && urlEntity.params.size() > 0 && urlEntity.params.containsKey(parameterName)) {
            String oldStr = urlEntity.params.get(parameterName);
            newUrl = oldUrl.replace(oldStr, "");
        }
        return newUrl;
    }

    /**
     * The link that is shared or copied has its AccessToken value blanked.
     */
    private void sharePdf(String url) {
        String newUrl = getNewUrl(url, "AccessToken");
        DebugLog.e("newUrl == " + newUrl);
        initShareDialog(newUrl);
    }

    /**
     * Creates a new WXshare and its listener on every call, creates the ListBottomDialog only on
     * the first call, then shows it.
     */
    private void initShareDialog(final String url) {
        wxShare = new WXshare(WebViewActivity.this);
        // The id strings, not the list positions, select the action in onClickItem; ids run 1, 2,
        // 3, 4, 6, so position 4 maps to id 6, which copies the link.
        final List<CommonModel> items = new ArrayList();
        CommonModel itemModel = new CommonModel();
        itemModel.setPicId(R.drawable.icon_wechat);
        itemModel.setTitle(getString(R.string.tip_236));
        itemModel.setId("1");
        items.add(itemModel);

        CommonModel itemModel2 = new CommonModel();
        itemModel2.setPicId(R.drawable.icon_wechat);
        itemModel2.setTitle(getString(R.string.tip_253));
        itemModel2.setId("2");
        items.add(itemModel2);

        CommonModel itemModel3 = new CommonModel();
        itemModel3.setPicId(R.drawable.icon_share_qq);
        itemModel3.setTitle("QQ");
        itemModel3.setId("3");
        items.add(itemModel3);

        CommonModel itemModel31 = new CommonModel();
        itemModel31.setPicId(R.drawable.icon_share_qq);
        itemModel31.setTitle(getString(R.string.tip_254));
        itemModel31.setId("4");
        items.add(itemModel31);

        CommonModel itemModel6 = new CommonModel();
        itemModel6.setPicId(R.drawable.icon_share_qq);
        itemModel6.setTitle(getString(R.string.tip_255));
        itemModel6.setId("6");
        items.add(itemModel6);

        DialogModel dialogModel = new DialogModel();
        dialogModel.setTitle(getString(R.string.tip_237));

        // Every WXshare outcome, whether success, cancel or failure, just closes the dialog when
        // it exists.
        wxShare.setListener(new OnResponseListener() {
            @Override
            public void onSuccess() {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
            }

            @Override
            public void onCancel() {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
            }

            @Override
            public void onFail(String s) {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
            }
        });

        // Built once and reused by later calls to this method.
        if (bottomDialog == null) {
            bottomDialog = new ListBottomDialog(mContext, dialogModel, items, new ListBottomDialog.OnItemClick() {
                @Override
                public void onClickItem(int pos) {
                    DebugLog.e("" + pos);
                    // pos indexes items, and the item's id string is parsed back to an int for the
                    // switch.
                    CommonModel clickItemModel = items.get(pos);
                    int clickId = Integer.parseInt(clickItemModel.getId());
                    switch (clickId) {
                        case 1://微信好友分享
                            // When the needed client app is missing, a toast is shown and return
                            // skips the dismiss below, so the dialog stays open.
                            if (!SysAppUtil.isWeixinAvilible(mContext)) {
                                ToastUtils.showToast(mContext, getString(R.string.tip_239));
                                return;
                            }
                            // Item 1 passes 0 and item 2 passes 1 as the id that getWXBitmap
                            // forwards to WXshare.shareUrl.
                            getWXBitmap(0, url);
                            break;
                        case 2://微信朋友圈分享
                            if (!SysAppUtil.isWeixinAvilible(mContext)) {
                                ToastUtils.showToast(mContext, getString(R.string.tip_239));
                                return;
                            }
                            getWXBitmap(1, url);
                            break;
                        case 3://QQ好友分享
                            if (!SysAppUtil.isQQClientAvailable(mContext)) {
                                ToastUtils.showToast(mContext, getString(R.string.tip_238));
                                return;
                            }
                            qqShare(url);
                            break;
                        case 4://QQ空间分享
                            if (!SysAppUtil.isQQClientAvailable(mContext)) {
                                ToastUtils.showToast(mContext, getString(R.string.tip_238));
                                return;
                            }
                            qqQzoneShare(url);
                            break;
                        case 5://微博
                            if (!SysAppUtil.isWeiboIAvilible(mContext)) {
                                ToastUtils.showToast(mContext, mContext.getString(R.string.tip_256));
                                return;
                            }
                            break;
                        case 6://复制链接
                            copy(url);
                            break;
                    }
                    // Reached only after an item is handled without an early return; it closes the
                    // dialog.
                    bottomDialog.dismiss();
                }
            });
        }
        bottomDialog.show();
    }

   /**
    * Shares url, mTitle and descContent through WXshare together with a thumbnail bitmap. A blank
    * thumUrl, or one not starting with http in any case, uses the bundled logo at once on the
    * calling thread. Otherwise a new thread downloads thumUrl, and shareUrl is called from that
    * thread.
    */
   public void getWXBitmap(final int id, final String url) {
        if (TextUtils.isEmpty(thumUrl)
                || (!(thumUrl.toUpperCase().startsWith("HTTP")) && !(thumUrl.toUpperCase().startsWith("HTTPS")))) {
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
            wxShare.shareUrl(id, url, mTitle, descContent, thumb);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    HttpURLConnection conn = null;
                    URL url1 = null;
                    try {
                        // A malformed thumUrl leaves url1 null, so openConnection below throws and
                        // the fallback path runs.
                        url1 = new URL(thumUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        conn = (HttpURLConnection) url1.openConnection();
                    } catch (Exception e) {
                        // Fallback: thumUrl is replaced with the encoded defaultThumbUrl and a
                        // connection to it is tried; failures there are only logged and leave conn
                        // null.
                        thumUrl = encodeUrl(defaultThumbUrl);
                        try {
                            conn = (HttpURLConnection) new URL(thumUrl).openConnection();
                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                        } catch (IOException | ClassCastException e1) {
                            e1.printStackTrace();
                        }

                    }
                    try {
                        // A null conn becomes an IOException, so the catch below shares with the
                        // bundled logo instead.
                        if (conn == null) {
                            throw new IOException("no connection");
                        }
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        wxShare.shareUrl(id, url, mTitle, descContent, bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                        wxShare.shareUrl(id, url, mTitle, descContent, thumb);
                    }
                }
            }).start();
        }

    }

    public void qqShare(String url) {
    }

    public void qqQzoneShare(String url) {
    }

    /**
     * Puts the text on the system clipboard as a plain-text clip with no label, then confirms with
     * a toast.
     */
    private void copy(String charSequence) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText(null, charSequence));
        ToastUtils.showToast(mContext, getString(R.string.tip_257));
    }

    /**
     * Percent-encodes each CJK ideograph in the range U+4E00 to U+9FA5 as UTF-8 and leaves other
     * characters as they are; for example U+4E2D becomes the three bytes %E4%B8%AD.
     */
    public static String encodeUrl(String url) {
        try {
            Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()) {
                String tmp = matcher.group();
                url = url.replaceAll(tmp, URLEncoder.encode(tmp, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    // 处理Scheme
    private boolean handleUri(WebView view, final Uri uri) {
        // Returning true stops the WebView from loading the link; false lets it load normally. For
        // example, tel:123 opens the dialer with the number filled in but does not place the call,
        // and a URL ending in .pdf opens PDFViewActivity instead of the page.
        boolean hasOverride = false;
        String url = uri.toString();
        DebugLog.e("uri url == " + url);
        if (url.startsWith("tel")) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            startActivity(intent);
            hasOverride = true;
        } else if (url.endsWith(".pdf")) {
            PDFViewActivity.startMe(mActivity,false,2, url, getString(R.string.tip_258));
            hasOverride = true;
        }
        return hasOverride;
    }

    protected WebViewClient mWebViewClient = new WebViewClient() {


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load instead of proceeding, so pages with certificate
            // errors are not shown.
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The older String overload and the request overload below both go through handleUri,
            // so links are handled the same way on every API level.
            Uri uri = Uri.parse(url);
            return handleUri(view, uri);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            return handleUri(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    };

    protected WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            // Titles longer than 10 characters are cut to 10 characters plus '...'; a 15-character
            // title is shown as 13 characters.
            if (toolbarHelper != null && !TextUtils.isEmpty(s) && s.length() > 10) {
                s = s.substring(0, 10).concat("...");
            }
            // The page title is used only when no title extra was given, so a title from the
            // caller is never replaced.
            if (StringUtils.isEmpty(mTitle)) {
                toolbarHelper.setTitle(s);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }


    };

    /**
     * Used by the back key and both toolbar back controls. After an offline-message entry it first
     * starts HomeActivity and then still goes back or finishes. With isEnableBack it steps back
     * through WebView history and finishes only when there is no history left; otherwise it
     * finishes at once.
     */
    private void doBackAction() {
        if (isOffLineMsgEnter) {
            HomeActivity.start(this);
        }
        if (isEnableBack) {
            WebView webView = mAgentWeb.getWebCreator().getWebView();
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        doBackAction();
    }

    @Override
    protected void onPause() {
        // AgentWeb and its WebView are paused before super so page processing stops while the
        // screen is hidden.
        mAgentWeb.getWebLifeCycle().onPause();
        mAgentWeb.getWebCreator().getWebView().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resumed in the opposite order to onPause, so page processing picks up again when the
        // screen returns.
        mAgentWeb.getWebLifeCycle().onResume();
        mAgentWeb.getWebCreator().getWebView().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy; nothing may use mAgentWeb after this
        // point.
        mAgentWeb.getWebLifeCycle().onDestroy();
        mAgentWeb.getWebCreator().getWebView().destroy();
        super.onDestroy();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }
}
