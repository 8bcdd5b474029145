/*
 * Shows a monitoring report PDF in a JavaScript-based web view and lets the user share that file
 * through a bottom dialog listing two messaging apps. initView reads the intent extras, and
 * initToolBar then picks the source. Intent type 1 downloads the report for mCustodyProjectId
 * through a one-off Retrofit client, writes it under the external "monitor" directory through
 * writeTxtToFile and createStableImageFile, and hands the local path to the web view. Any other
 * type loads a fixed remote address directly. A loading dialog opened before the load is closed by
 * the progress listener set in initData, or by the download's error paths. The static
 * POSTER_TEMP_FILE names both the downloaded file and the shared file.
 */
package com.nortevex.ecgtoc.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.demon.js_pdf.view.DWebView;
import com.demon.js_pdf.view.ProgressListener;
import com.google.gson.Gson;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.ui.HomeActivity;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.SysAppUtil;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.widget.ListBottomDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.ecgtoc.wxapi.wxshare.CommonModel;
import com.nortevex.ecgtoc.wxapi.wxshare.DialogModel;
import com.nortevex.ecgtoc.wxapi.wxshare.OnResponseListener;
import com.nortevex.ecgtoc.wxapi.wxshare.WXshare;
import com.nortevex.lib.bean.api.GetReportPdfRequestBean;
import com.nortevex.lib.net.NetworkApi;
import com.nortevex.lib.util.NewLoadingDialogUtils;

import gdut.bsx.share2.Share2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PdfViewJSActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Extra key for the load mode. A value of 1, which is also the default, downloads the report;
     * any other value loads the remote address.
     */
    private static String INTENT_TYPE_KEY = "INTENT_TYPE_KEY";

    /**
     * 是否是从离线消息界面进入
     */
    public static final String IS_OFF_LINE_MSG_ENTER = "IS_OFF_LINE_MSG_ENTER";
    //是否从离线消息界面进入
    private boolean isOffLineMsgEnter = false;
    /**
     * Extra key that decides whether the share button is shown; it is read in initView and applied
     * in initToolBar.
     */
    private static String IS_SHOW_SHARE_BTN = "IS_SHOW_SHARE_BTN";

    private String mCustodyProjectId;

    private String TAG = PdfViewJSActivity.class.getSimpleName();

    /**
     * Resolved when the instance is created and resolved again in createStableImageFile; the
     * download target and the shared file both use it as their directory.
     */
    public String FILE_DIR = SDCardUtil.getExternalFileDir("monitor");

    /**
     * Static, so every launch that passes a fileName extra overwrites it for all later instances,
     * and launches without the extra keep the last name set.
     */
    public static String POSTER_TEMP_FILE = "monitor_temp.pdf";

    /**
     * Created on the first share tap and reused for later taps.
     */
    private ListBottomDialog shareDialog;

    private WXshare wxShare;

    /**
     * Stays 1 unless the intent carries INTENT_TYPE_KEY; initToolBar uses it to choose between
     * download and direct load.
     */
    private int intentType = 1;

    private boolean isShowShareBtn = true;

    @BindView(R.id.jsWebView)
    DWebView jsWebView;

    public static int i;

    /**
     * Passes no project id, so mCustodyProjectId stays null in the new instance.
     */
    public static void startMe(Activity mCtx, int intentType, String fileName) {
        Intent intent = new Intent(mCtx, PdfViewJSActivity.class);
        intent.putExtra(INTENT_TYPE_KEY, intentType);
        intent.putExtra("fileName", fileName);
        mCtx.startActivity(intent);
    }

    /**
     * Passes no intent type, so the new instance keeps the default of 1 and downloads the report
     * for this project id.
     */
    public static void startMe(Activity mCtx, String mCustodyProjectId, String fileName) {
        Intent intent = new Intent(mCtx, PdfViewJSActivity.class);
        intent.putExtra("mCustodyProjectId", mCustodyProjectId);
        intent.putExtra("fileName", fileName);
        mCtx.startActivity(intent);
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // Each extra is read only when present, so the field defaults above hold for launches that
        // omit it.
        if (getIntent().hasExtra(IS_OFF_LINE_MSG_ENTER)) {
            isOffLineMsgEnter = getIntent().getBooleanExtra(IS_OFF_LINE_MSG_ENTER, false);
        }
        if (intent.hasExtra(IS_SHOW_SHARE_BTN)) {
            isShowShareBtn = intent.getBooleanExtra(IS_SHOW_SHARE_BTN, true);
        }
        if (intent.hasExtra(INTENT_TYPE_KEY)) {
            intentType = intent.getIntExtra(INTENT_TYPE_KEY, 1);
        }
        if (intent.hasExtra("fileName")) {
            // Replaces the static name used by every instance for both the download target and the
            // shared file.
            POSTER_TEMP_FILE = intent.getStringExtra("fileName");
        }

        if (intent.hasExtra("mCustodyProjectId")){
            mCustodyProjectId = intent.getStringExtra("mCustodyProjectId");
        }




        initToolBar();


    }

    private void initToolBar() {

        ToolbarHelper helper = new ToolbarHelper(toolbar);
        helper.setTitle(getString(R.string.tip_235));
        //返回按钮
        helper.initToolbarLeftIb(R.drawable.back_black, view -> {
            // Only a launch from the offline-message screen goes back through HomeActivity; other
            // launches just finish and return to the previous screen.
            if (isOffLineMsgEnter) {
                HomeActivity.start(PdfViewJSActivity.this);
            }
            finish();
        });
        helper.initToolbarRightIb(R.drawable.icon_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePdf();
            }
        });

        // INVISIBLE rather than GONE keeps the button's space in the toolbar, so the layout does
        // not shift.
        if (isShowShareBtn) {
            helper.getToolbarRightIb().setVisibility(View.VISIBLE);
        } else {
            helper.getToolbarRightIb().setVisibility(View.INVISIBLE);
        }

        // Both branches show the same loading dialog. It stays up until the web view reports
        // progress 100, or until a download error path closes it.
        if (intentType == 1) {
            NewLoadingDialogUtils.getInstance().showDialog(mActivity, getString(R.string.tip_240));
            GetReportPdf(mCustodyProjectId);
        }else {
            NewLoadingDialogUtils.getInstance().showDialog(mActivity, getString(R.string.tip_240));
            loadPdf();

        }


    }


    private void sharePdf() {
        initShareDialog();

    }

    /**
     * A new WXshare and option list are built on every tap, while the dialog is built only on the
     * first tap and shown again after that.
     */
    private void initShareDialog() {

        wxShare = new WXshare(this);
        List<CommonModel> list = new ArrayList<>();
        CommonModel commonModel = new CommonModel();
        commonModel.setPicId(R.drawable.icon_share_qq);
        commonModel.setTitle("QQ");
        // The click switch goes by list position, not by these id strings: position 0 is the first
        // entry added and position 1 the second.
        commonModel.setId("3");
        list.add(commonModel);
        commonModel = new CommonModel();
        commonModel.setPicId(R.drawable.icon_wechat);
        commonModel.setTitle(getString(R.string.tip_236));
        commonModel.setId("1");
        list.add(commonModel);
        DialogModel dialogModel = new DialogModel();
        dialogModel.setTitle(getString(R.string.tip_237));
        // Any share outcome reported to wxShare closes the dialog. The null checks cover a
        // callback that arrives before the dialog has been created.
        wxShare.setListener(new OnResponseListener() {
            @Override
            public void onSuccess() {
                if (shareDialog != null) shareDialog.dismiss();
            }

            @Override
            public void onCancel() {
                if (shareDialog != null) shareDialog.dismiss();
            }

            @Override
            public void onFail(String message) {
                if (shareDialog != null) shareDialog.dismiss();
            }
        });

        if (null == shareDialog) {
            shareDialog = new ListBottomDialog(mContext, dialogModel, list, new ListBottomDialog.OnItemClick() {
                @Override
                public void onClickItem(int item) {
                    DebugLog.e(item + "");

                    // item is the list position, matching the order in which the entries were
                    // added above.
                    switch (item) {
                        case 0:

                            // Returning here skips the dismiss below, so the dialog stays open
                            // behind the toast when the app is not installed.
                            if (!SysAppUtil.isQQClientAvailable(mContext)) {
                                ToastUtils.showToast(mContext, getString(R.string.tip_238));
                                return;
                            }
                            // Sends the PDF through the system share sheet to the fixed component
                            // of the target app, with a Uri from getUri so that app can open the
                            // file.
                            new Share2.Builder(PdfViewJSActivity.this)
                                    .setContentType("*/*")
                                    .setShareToComponent("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
                                    .setShareFileUri(getUri(PdfViewJSActivity.this, FILE_DIR
                                            + File.separator + POSTER_TEMP_FILE))
                                    .setTitle("分享")
                                    .build()
                                    .shareBySystem();
                            break;
                        case 1:
                            if (!SysAppUtil.isWeixinAvilible(mContext)) {
                                ToastUtils.showToast(mContext, getString(R.string.tip_239));
                                return;
                            }
                            new Share2.Builder(PdfViewJSActivity.this)
                                    .setContentType("*/*")
                                    .setShareToComponent("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
                                    .setShareFileUri(getUri(PdfViewJSActivity.this, FILE_DIR
                                            + File.separator + POSTER_TEMP_FILE))
                                    .setTitle("分享")
                                    .build()
                                    .shareBySystem();
                            break;

                    }
                    // Reached only after a share was started; the early returns above leave the
                    // dialog open.
                    shareDialog.dismiss();
                }
            });
        }

        shareDialog.show();
    }


    public static Uri getUri(Context context, String filePath) {
        File file = new File(filePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                //android7.0以上方式
                return FileProvider.getUriForFile(context, "com.nortevex.ecgtoc.fileprovider", file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //把文件路径换成Uri封装格式
            return Uri.fromFile(file);
        }
        // Reached only when getUriForFile threw.
        return null;
    }





    @Override
    public void initData() {
        //这里设置WebView进度条
        jsWebView.setListener(new ProgressListener() {
            @Override
            public void LoadProgress(int progress) {
                // Intermediate progress values are ignored. Once the page reports 100, the loading
                // dialog closes 2000 ms later through a post on the web view.
                if (progress == 100) {


                    jsWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NewLoadingDialogUtils.getInstance().closeDialog();
                        }
                    }, 2000);
                }

            }

        });


    }


    /**
     * Builds its own Retrofit client for each call, with three-minute connect, read and write
     * timeouts, and posts the project id as the request body.
     */
    private void GetReportPdf(String sourceId) {
        GetReportPdfRequestBean bean = new GetReportPdfRequestBean();
        bean.setCustodyProjectId(sourceId);


// 对 Retrofit 进行基本设置
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
//添加自定义OK  httpClient
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.connectTimeout((long) 3, TimeUnit.MINUTES);
        okHttpBuilder.readTimeout((long) 3, TimeUnit.MINUTES); // read timeout
        okHttpBuilder.writeTimeout((long) 3, TimeUnit.MINUTES); // write timeout
// 对 Retrofit 配置其他通用设置

        retrofitBuilder.baseUrl("https://api.report-host.example:50020/"); //配置服务器路径
        // Callbacks run on this single background thread, not the main thread, so every UI update
        // inside them goes through runOnUiThread, and the file write in writeTxtToFile also runs
        // here.
        ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
        retrofitBuilder.callbackExecutor(callbackExecutor); // 数据返回的线程切换器
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(new Gson())); //Gson转换器
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(okHttpBuilder.build());

// 配置完成，创建 Retrofit 实例
        Retrofit retrofit = retrofitBuilder.build();

        NetworkApi networkApi = retrofit.create(NetworkApi.class);
        Call<ResponseBody> call = networkApi.GetReportPdf(bean);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {


            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Each request creates its own executor, so both callbacks shut it down once the
                // one response has arrived; the running callback still finishes.
                callbackExecutor.shutdown();
                ResponseBody body = response.body();
                // Retrofit returns a null body for a non-2xx response, so a server error ends here
                // and is reported as a bad file rather than a network failure.
                if (body != null) {
                    try {
                        // writeTxtToFile handles its own failures, including closing the loading
                        // dialog.
                        writeTxtToFile(body);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.e(TAG, "GetReportPdf onResponse=====error=====\n" + e.getCause());
                        SDCardUtil.writeErrorLog("GetReportPdf onResponse=====error=====\n", e);
                    }
                } else {


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NewLoadingDialogUtils.getInstance().closeDialog();
                            ToastUtils.showToast(mActivity, getString(R.string.tip_242));
                            DebugLog.e(TAG, "GetReportPdf onResponse=====文件格式有问题=====");
                            SDCardUtil.writeBleLog("GetReportPdf onResponse=====文件格式有问题=====", Constants.BLE_OTHER_LOG);
                        }
                    });
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callbackExecutor.shutdown();
                DebugLog.e(TAG, "GetReportPdf onFailure=====error=====\n" + t.getCause());
                SDCardUtil.writeErrorLog("GetReportPdf onFailure=====error=====\n", t);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NewLoadingDialogUtils.getInstance().closeDialog();
                        // Chooses the toast text by telling a lost connection apart from other
                        // failures such as timeouts or server errors.
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getString(R.string.network_error));
                        }
                    }
                });

            }
        });


    }

    /**
     * 将响应内容写入pdf文件
     */
    public void writeTxtToFile(ResponseBody body) {

        try {

            // The same file name always maps to the same path, so an earlier download with that
            // name is deleted and replaced.
            File desFile = createStableImageFile();
            if (desFile != null) {
                if (desFile.exists()) {
                     desFile.delete();
                }
                // if file doesnt exists, then create it
                desFile.createNewFile();

                // try-with-resources closes the buffered stream, the file stream and the response
                // stream even if a read or write throws. Data is copied through a 1 MiB buffer
                // until read returns -1.
                try (InputStream is = body.byteStream();
                     FileOutputStream fos = new FileOutputStream(desFile);
                     BufferedInputStream bis = new BufferedInputStream(is)) {
                    byte[] buffer = new byte[1024 * 1024];
                    int len;
                    while ((len = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                }
                String filePath = desFile.getAbsolutePath();

                File mDestFile = new File(filePath);
                DebugLog.e("filePath===" + filePath);
                // initHandel moves the web view load onto the main thread, because this method
                // runs on the Retrofit callback thread.
                initHandel(mDestFile);
            } else {
                DebugLog.e("pdf文件路径有误111===" + desFile);
                SDCardUtil.writeBleLog("pdf文件路径有误111===" + desFile, Constants.BLE_OTHER_LOG);

            }

        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "pdf文件创建失败=====error===\n" + e.getCause());
            SDCardUtil.writeErrorLog("pdf文件创建失败=====error===\n", e);
            // No page will load after a failed write, so the loading dialog has to be closed here
            // on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NewLoadingDialogUtils.getInstance().closeDialog();
                    ToastUtils.showToast(mActivity, getString(R.string.tip_242));
                }
            });
        }
    }


    /**
     * Returns the target File for POSTER_TEMP_FILE under the monitor directory, creating the
     * directory if needed but not the file. It returns null only when resolving the path throws.
     */
    public File createStableImageFile() {
        try {
            String fileName = POSTER_TEMP_FILE;
            FILE_DIR = SDCardUtil.getExternalFileDir("monitor");
            // The retry calls the same lookup again. If it still yields null, new File(null)
            // throws NullPointerException, and the catch returns null.
            if (FILE_DIR == null) {
                FILE_DIR = SDCardUtil.getExternalFileDir("monitor");
            }
            File storageDir = new File(FILE_DIR);
            DebugLog.e("=======保存路径====" + storageDir.getPath());
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }

            return new File(storageDir, fileName);
        } catch (Exception e) {
            DebugLog.e(TAG, "createStableImageFile pdf文件创建失败=====error===\n" + e.getCause());
            SDCardUtil.writeErrorLog("createStableImageFile pdf文件创建失败=====error===\n", e);
            return null;
        }

    }


    /**
     * Logs and stops if the written file is missing. Otherwise it hands the path to the web view
     * on the main thread, where WebView calls must run.
     */
    private void initHandel(File mDestFile) {
        try {
            if (!mDestFile.exists()) {
                DebugLog.e("pdf文件路径有误===" + mDestFile.getPath());
                SDCardUtil.writeBleLog("pdf文件路径有误===" + mDestFile.getPath(), Constants.BLE_OTHER_LOG);
                return;

            }


            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Passes a local file path here, while loadPdf passes a remote address to the
                    // same method.
                    jsWebView.LoadPDF(mDestFile.getPath());              //本地路径

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Used for every intent type other than 1. It loads a fixed remote PDF address directly and
     * writes no local copy. runOnUiThread runs the load at once when it is called from the main
     * thread, as it is from initToolBar.
     */
    private void loadPdf() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                jsWebView.LoadPDF("https://files.report-host.example:7000/resource/SysProjectFECGUpload/DEVICE000000000000/"+
                 "00000000-0000-0000-0000-000000000000_ReportSource"+ "00000000-0000-0000-0000-000000000000"+ ".pdf");

            }
        });

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pdf_view_js;
    }

    /**
     * No listeners are set here; the toolbar wiring is in initToolBar.
     */
    @Override
    public void initEvent() {

    }

}
