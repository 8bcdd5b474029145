/*
 * Shows the bundled agreement page in a WebView under a toolbar, with a progress dialog while a
 * page loads. The page reports the user's answer through the JsEvent bridge registered as
 * "jsevent", and agreeing while the disclaimer preference is set closes the screen. The SHOW_BACK
 * extra passed to startMe decides whether the toolbar back button is shown, while the hardware
 * back key closes the screen in every case.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.widget.ToolbarHelper;

public class DisclaimerActivity extends BaseActivity {
    private static final String TAG = "DisclaimerActivity";
    private WebView mWebView;
    private static final String SHOW_BACK = "SHOW_BACK";
    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a Context that is not an activity,
     * such as the application.
     */
    public static void startMe(Context mCtx, boolean isShowBack) {
        Intent intent = new Intent(mCtx, DisclaimerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(SHOW_BACK, isShowBack);
        mCtx.startActivity(intent);
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private ProgressDialog mSpinner;

    @Override
    public void initView() {
        // The dialog is created before the WebView client is attached, so onPageStarted can show
        // it for the first load.
        mSpinner = new ProgressDialog(this);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");

        // JavaScript must be enabled for the agreement page to call the bridge.
        mWebView = findViewById(R.id.webViewDialog);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setWebViewClient(new DialogWebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("file:///android_asset/agreement.html");
        mWebView.addJavascriptInterface(new JsEvent(), "jsevent");
        initToolBar();
    }

    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);

        /*修改标题*/
        toolbarHelper.setTitle(getString(R.string.tip_63));

        /*修改toolbar左边按钮*/
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorWhite));
        toolbarHelper.getToolbarTitle().setTextColor(getResources().getColor(R.color.colorBlack));

        // A missing extra reads as false, so the back button stays hidden unless the caller asks
        // for it.
        boolean showBack = getIntent().getBooleanExtra(SHOW_BACK, false);
        toolbarHelper.getToolbarLeftIb().setVisibility(showBack ? View.VISIBLE : View.GONE);

    }

    private boolean agreeMentChecked = false;

    // Exposed to the agreement page as "jsevent"
    private class JsEvent {
        /**
         * Runs on the WebView's bridge thread, not the main thread. The screen closes only when the
         * user agrees while the disclaimer flag is still set, and the flag is cleared first. Once the flag is off,
         * the page stays open after the user answers.
         */
        @JavascriptInterface
        public void agreeAgreement(boolean agree) {
            agreeMentChecked = agree;
            if (agree && PreferencesManager.getInstance().getShowDisclaimer()) {
                PreferencesManager.getInstance().setShowDisclaimer(false);
                finish();
            }
            Log.d(TAG, "JsEvent.agreeAgreement() called! + " + agree);
        }
    }

    /**
     * Keeps all navigation inside this WebView and shows or hides the loading dialog around each
     * page.
     */
    private class DialogWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps links in this WebView instead of
            // handing them to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (mSpinner != null)
                mSpinner.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (mSpinner != null)
                mSpinner.dismiss();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_disclaimer;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override

    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so that the dialog's window does not outlive the activity.
        if (mSpinner != null)
            mSpinner.dismiss();
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always finishes the screen, even when the toolbar back button is hidden.
        // Any other key returns false without being passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }
}
