/*
 * Shows a report PDF in a PDFView, shares it through the system share sheet, and saves a report
 * image to the device gallery. The startMe overloads pack launch extras, which initToolBar and
 * initData read back: showType 2 downloads the PDF from a URL through DownloadFileUtils, and any
 * other value posts the project id to the report service and streams the reply into a file under
 * the external monitor directory. Either way the file ends up in loadPdfFile, and the loading
 * dialog opened in initData is closed on completion, render error or failure. Network callbacks
 * run on a per-request single-thread executor, so PDFView loading and toasts are posted back with
 * runOnUiThread. The save button fetches a report image by order number, writes it to the download
 * directory and inserts a copy into MediaStore.
 */
package com.nortevex.ecgtoc.ui.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.link.LinkHandler;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.model.LinkTapEvent;
import com.google.gson.Gson;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.ui.HomeActivity;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.SysAppUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.download.DownloadFileUtils;
import com.nortevex.ecgtoc.widget.ListBottomDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.ecgtoc.wxapi.wxshare.CommonModel;
import com.nortevex.ecgtoc.wxapi.wxshare.DialogModel;
import com.nortevex.ecgtoc.wxapi.wxshare.OnResponseListener;
import com.nortevex.ecgtoc.wxapi.wxshare.WXshare;
import com.nortevex.lib.bean.api.DownLoadPdfImageRequestBean;
import com.nortevex.lib.bean.api.GetReportPdfRequestBean;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.NetworkApi;
import com.nortevex.lib.net.interceptor.HeaderInterceptor;
import com.nortevex.lib.net.interceptor.NewLogtInterceptor;
import com.nortevex.lib.util.NewLoadingDialogUtils;

import gdut.bsx.share2.Share2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

/**
 * PDF查看界面
 */
public class PDFViewActivity extends BaseActivity {
    
    /**
     * Intent extra key. It is only ever put as true; when initData finds it, doBackAction opens
     * HomeActivity before finishing.
     */
    public static final String IS_OFF_LINE_MSG_ENTER = "IS_OFF_LINE_MSG_ENTER";
    
    /**
     * Defaults to false and changes only in initData, so a launch without the extra keeps the
     * plain finish-only back behaviour.
     */
    private boolean isOffLineMsgEnter = false;
    /**
     * 临时PDF文件名字
     */
    public static String POSTER_TEMP_FILE = "monitor_temp.pdf";
    /**
     * PDF文件的存储目录
     */
    public String FILE_DIR = SDCardUtil.getExternalFileDir("monitor");
    private String TAG = PDFViewActivity.class.getSimpleName();
    @BindView(R.id.btn_save_pdf)
    TextView btnSavePdf;
    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private String mCustodyOrderId;
    private String mCustodyProjectId;
    private String mMemberId;
    /**
     * Order number used as the custody number in downLoadPdfReport; stays null unless the launcher
     * passed "mCustodyOrderNo".
     */
    private String mCustodyOrderNo;
    /**
     * Set only when a URL download finished and the file exists; getSharePdfPath prefers it when
     * showType is 2.
     */
    private String mDownloadedPdfPath;
    
    /**
     * 启动界面
     */
    public static void startMe(Context mCtx, boolean canShare, int showType, String pdfUrl, String fileName) {
        // Sets no project id, so any showType other than 2 reaches GetReportPdf with a null id.
        Intent intent = new Intent(mCtx, PDFViewActivity.class);
        intent.putExtra("pdfUrl", pdfUrl);
        intent.putExtra("fileName", fileName);
        intent.putExtra("showType", showType);
        intent.putExtra("canShare", canShare);
        mCtx.startActivity(intent);
    }
    
    /**
     * 启动界面
     */
    public static void startMe(Context mCtx, boolean canShare, int showType, String pdfUrl, String fileName, String custodyProjectId) {
        Intent intent = new Intent(mCtx, PDFViewActivity.class);
        intent.putExtra("pdfUrl", pdfUrl);
        intent.putExtra("fileName", fileName);
        intent.putExtra("showType", showType);
        intent.putExtra("canShare", canShare);
        // The project id here is what GetReportPdf sends when showType is not 2.
        intent.putExtra("mCustodyProjectId", custodyProjectId);
        mCtx.startActivity(intent);
    }
    
    /**
     * 启动界面
     */
    public static void startMe(Context mCtx, boolean canShare, int showType, String pdfUrl, String fileName, String custodyProjectId, String custodyNo) {
        Intent intent = new Intent(mCtx, PDFViewActivity.class);
        intent.putExtra("pdfUrl", pdfUrl);
        intent.putExtra("fileName", fileName);
        intent.putExtra("showType", showType);
        intent.putExtra("canShare", canShare);
        intent.putExtra("mCustodyProjectId", custodyProjectId);
        // Also passes the order number that the save button later sends.
        intent.putExtra("mCustodyOrderNo", custodyNo);
        mCtx.startActivity(intent);
    }
    
    /**
     * 启动界面
     */
    public static void startMe(Context mCtx, boolean canShare, int showType, String pdfUrl, String fileName, String mCustodyProjectId, boolean isStartNewTask,
                               boolean isOffLineMsgEnter) {
        Intent intent = new Intent(mCtx, PDFViewActivity.class);
        intent.putExtra("pdfUrl", pdfUrl);
        intent.putExtra("fileName", fileName);
        intent.putExtra("showType", showType);
        intent.putExtra("canShare", canShare);
        intent.putExtra("mCustodyProjectId", mCustodyProjectId);
        // FLAG_ACTIVITY_NEW_TASK is required by Android when startActivity is called from a
        // non-Activity context.
        if (isStartNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The extra is written only when true; initData's hasExtra check then leaves the default
        // false for every other launch.
        if (isOffLineMsgEnter) {
            intent.putExtra(PDFViewActivity.IS_OFF_LINE_MSG_ENTER, true);
        }
        mCtx.startActivity(intent);
    }
    
    /**
     * 启动界面
     */
    public static void startMe(Context mCtx, String mMemberId, String mCustodyOrderId, String unitProject, String fileName) {
        // Passes no showType or canShare, so the screen falls back to showType 1 (fixed title,
        // report-service load) with sharing enabled.
        Intent intent = new Intent(mCtx, PDFViewActivity.class);
        intent.putExtra("mMemberId", mMemberId);
        intent.putExtra("mCustodyOrderId", mCustodyOrderId);
        intent.putExtra("mCustodyProjectId", unitProject);
        intent.putExtra("fileName", fileName);
        mCtx.startActivity(intent);
    }
    
    /**
     * 启动界面
     */
    public static void startMe(Context mCtx, String mMemberId, String mCustodyOrderId, String mCustodyOrderNo, String unitProject, String fileName, String title) {
        Intent intent = new Intent(mCtx, PDFViewActivity.class);
        intent.putExtra("mMemberId", mMemberId);
        intent.putExtra("mCustodyOrderId", mCustodyOrderId);
        intent.putExtra("mCustodyOrderNo", mCustodyOrderNo);
        intent.putExtra("mCustodyProjectId", unitProject);
        intent.putExtra("fileName", fileName);
        intent.putExtra("title", title);
        mCtx.startActivity(intent);
    }
    
    @Override
    public void initView() {
        ButterKnife.bind(this);
        initToolBar();
    }
    
    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        // Defaults to 1. Only 2 uses the launcher's fileName as the title; any other value,
        // including a missing extra, uses the fixed string resource.
        showType = getIntent().getIntExtra("showType", 1);
        if (showType == 2) {
            toolbarHelper.setTitle(getIntent().getStringExtra("fileName"));
        } else {
            toolbarHelper.setTitle(getString(R.string.tip_235));
        }
        
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doBackAction();
            }
        });
        
        View.OnClickListener rightOnlickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePdf();
            }
        };
        // A missing extra means sharing is allowed. INVISIBLE hides the button but keeps its
        // layout space, so the toolbar does not reflow.
        canShare = getIntent().getBooleanExtra("canShare", true);
        toolbarHelper.initToolbarRightIb(R.drawable.icon_share, rightOnlickListener);
        if (canShare) {
            toolbarHelper.getToolbarRightIb().setVisibility(View.VISIBLE);
        } else {
            toolbarHelper.getToolbarRightIb().setVisibility(View.INVISIBLE);
        }
    }
    
    private void doBackAction() {
        // With the offline-message flag set, HomeActivity is started before finish; otherwise this
        // screen just closes.
        if (isOffLineMsgEnter) {
            HomeActivity.start(PDFViewActivity.this);
        }
        
        finish();
    }
    
    @Override
    public void onBackPressed() {
        // The system back key goes through the same path as the toolbar back button, so both
        // honour the offline-message flag; super is not called because finish already closes the
        // screen.
        doBackAction();
    }
    
    /**
     * 分享
     */
    private ListBottomDialog shareDialog;
    /**
     * Overwritten from the launch intent in initToolBar and initData; these values apply only
     * until those run.
     */
    private boolean canShare = true;
    private int showType = 1;
    
    private void sharePdf() {
        initShareDialog();
    }
    
    /**
     * Example: showType 2 with a finished download returns the downloaded path; in every other
     * case, including showType 2 before the download ends, it returns FILE_DIR plus the static
     * name, e.g. fileName "r.pdf" gives "<monitor dir>/r.pdf".
     */
    private String getSharePdfPath() {
        if (showType == 2 && mDownloadedPdfPath != null) {
            return mDownloadedPdfPath;
        }
        return FILE_DIR + File.separator + POSTER_TEMP_FILE;
    }
    
    private WXshare wxShare;
    
    private void initShareDialog() {
        // A new WXshare and listener are built on every share tap; whatever the outcome, the
        // listener only dismisses the dialog if it exists.
        wxShare = new WXshare(this);
        // The click handler switches on list position, not on the ids set below, so position 0 is
        // the first item added and position 1 the second; reordering the adds changes which branch
        // runs.
        List<CommonModel> list = new ArrayList<>();
        CommonModel qqModel = new CommonModel();
        qqModel.setPicId(R.drawable.icon_share_qq);
        qqModel.setTitle("QQ");
        qqModel.setId("3");
        list.add(qqModel);
        
        CommonModel wchatModel = new CommonModel();
        wchatModel.setPicId(R.drawable.icon_wechat);
        wchatModel.setTitle(getString(R.string.tip_236));
        wchatModel.setId("1");
        list.add(wchatModel);
        
        DialogModel dialogModel = new DialogModel();
        dialogModel.setTitle(getString(R.string.tip_237));
        
        wxShare.setListener(new OnResponseListener() {
            @Override
            public void onSuccess() {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            }
            
            @Override
            public void onCancel() {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            }
            
            @Override
            public void onFail(String message) {
                if (shareDialog != null) {
                    shareDialog.dismiss();
                }
            }
        });
        // The dialog is built once and then reused, so the model list and title built on later
        // taps are ignored; only the first call's list is shown.
        if (shareDialog == null) {
            shareDialog = new ListBottomDialog(mContext, dialogModel, list, new ListBottomDialog.OnItemClick() {
                @Override
                public void onClickItem(int pos) {
                    DebugLog.e(pos + "");
                    // Each case first checks that the target app is installed, then resolves the
                    // share path through getUri and hands the file Uri to Share2 aimed at a fixed
                    // package and activity.
                    switch (pos) {
                        case 0:
                            //qq
                            if (SysAppUtil.isQQClientAvailable(mContext)) {
                                //1.获取Uri
                                Uri fileUri = getUri(PDFViewActivity.this, getSharePdfPath());
                                //2.分享文件到QQ好友
                                new Share2.Builder(PDFViewActivity.this)
                                        //传递内容的类型,*表示所有类型，image/*表示图片类型
                                        .setContentType("*/*")
                                        
                                        //要分享到的QQ好友，"com.tencent.mobileqq"为手机QQ的包名,“com.tencent.mobileqq.activity.JumpActivity”为启动类名
                                        .setShareToComponent("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
                                        
                                        //通过Uri传递要分享的文件
                                        .setShareFileUri(fileUri)
                                        
                                        //设置标题
                                        .setTitle("分享")
                                        //生成Builder
                                        .build()
                                        //分享
                                        .shareBySystem();
                            } else {
                                // Returning here skips the dismiss below, so the dialog stays open
                                // after the not-installed toast.
                                ToastUtils.showToast(mContext, getString(R.string.tip_238));
                                return;
                            }
                            break;
                        case 1:
                            if (SysAppUtil.isWeixinAvilible(mContext)) {
                                //1.获取Uri
                                Uri fileUri = getUri(PDFViewActivity.this, getSharePdfPath());
                                //2.分享文件到微信好友
                                new Share2.Builder(PDFViewActivity.this)
                                        //传递内容的类型,*表示所有类型，image/*表示图片类型
                                        .setContentType("*/*")
                                        
                                        //要分享到的微信，"com.tencent.mm"为手机微信的包名,"com.tencent.mm.ui.tools.ShareImgUI"为启动类名
                                        .setShareToComponent("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
                                        
                                        //通过Uri传递要分享的文件
                                        .setShareFileUri(fileUri)
                                        
                                        //设置标题
                                        .setTitle("分享")
                                        
                                        //生成Builder
                                        .build()
                                        
                                        //分享
                                        .shareBySystem();
                            } else {
                                // Same as the first target: toast and return, leaving the dialog
                                // open.
                                ToastUtils.showToast(mContext, getString(R.string.tip_239));
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                    // Reached after a share intent was launched or for an unknown position.
                    shareDialog.dismiss();
                }
            });
        }
        shareDialog.show();
        
    }
    
    /**
     * Android 7.0及以上通过FileProvider获取文件uri，以下直接使用文件uri
     */
    public static Uri getUri(Context context, String url) {
        // From API 24 the Uri comes from FileProvider with a fixed authority that must match the
        // manifest declaration; earlier versions use a plain file Uri. Any exception, such as
        // FileProvider rejecting a path outside its configured roots, is swallowed and null is
        // returned.
        try {
            
            File file = new File(url);
            if (Build.VERSION.SDK_INT >= 24) {
                return FileProvider.getUriForFile(context, "com.nortevex.ecgtoc.fileprovider", file);
            } else {
                return Uri.fromFile(file);
            }
        } catch (Exception e) {
            
        }
        return null;
    }
    
    /**
     * Looks through the providers this package declares for a FileProvider whose authority ends
     * with "<package>.fileprovider" and returns the first match; null when none matches or the
     * package lookup fails.
     */
    private static String getFileProviderAuthority(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                                             .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo providerInfo : packageInfo.providers) {
                if (FileProvider.class.getName()
                                      .equals(providerInfo.name)) {
                    if (providerInfo.authority.endsWith(context.getPackageName() + ".fileprovider")) {
                        return providerInfo.authority;
                    }
                }
            }
            
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }
    
    
    @Override
    public void initData() {
        // Read again with the same default of 1: 2 selects the URL download, any other value the
        // report-service request.
        showType = getIntent().getIntExtra("showType", 1);
        //加载pdf
        Intent intent = getIntent();
        if (intent.hasExtra("fileName")) {
            // POSTER_TEMP_FILE is static, so this overwrites the name for every later instance
            // too. createStableImageFile, and the share items unless a URL download finished,
            // build their path from it, so whatever fileName the last launch passed is the file
            // they use.
            POSTER_TEMP_FILE = intent.getStringExtra("fileName");
        }
        
        mMemberId = intent.getStringExtra("mMemberId");
        mCustodyOrderId = intent.getStringExtra("mCustodyOrderId");
        // The hasExtra guard keeps any earlier value when the launcher did not pass an order
        // number.
        if (intent.hasExtra("mCustodyOrderNo")) {
            mCustodyOrderNo = intent.getStringExtra("mCustodyOrderNo");
        }
        mCustodyProjectId = intent.getStringExtra("mCustodyProjectId");
        // Only launches that put the extra can turn the flag on.
        if (getIntent().hasExtra(IS_OFF_LINE_MSG_ENTER)) {
            isOffLineMsgEnter = getIntent().getBooleanExtra(IS_OFF_LINE_MSG_ENTER, false);
        }
        if (showType == 2) {
            btnSavePdf.setVisibility(View.GONE);
            //不是从报告服务界面进入
            NewLoadingDialogUtils.getInstance().showDialog(mActivity, getString(R.string.tip_240), true, false);
            loadPdf(getIntent().getStringExtra("pdfUrl"));
        } else {
            btnSavePdf.setVisibility(View.GONE);
            NewLoadingDialogUtils.getInstance().showDialog(mActivity, getString(R.string.tip_240), true, false);
            // Receives null when the launcher passed no project id.
            GetReportPdf(mCustodyProjectId);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected int getContentViewId() {
        return R.layout.activity_pdf_view;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        
    }
    
    @Override
    public void initEvent() {
    
    }
    
    @Override
    protected boolean isRegisteredEventBus() {
        // This screen does not register for EventBus events.
        return false;
    }
    
    
    /**
     * Checks the file after it has been written: an existing file is rendered, a missing one
     * closes the loading dialog, shows a toast and writes the path to the debug and BLE-other
     * logs.
     */
    private void initHandel(File file) {
        if (file.exists()) {
            loadPdfFile(file);
        } else {
            NewLoadingDialogUtils.getInstance().closeDialog();
            ToastUtils.showToast(mActivity, getString(R.string.tip_241));
            DebugLog.e("pdf文件路径有误===" + file.getPath());
            SDCardUtil.writeBleLog("pdf文件路径有误===" + file.getPath(), Constants.BLE_OTHER_LOG);
        }
    }
    
    /**
     * 通过url下载pdf
     */
    private void loadPdf(String pdfUrl) {
        DebugLog.e("loadPdf===Url===" + pdfUrl);
        // This path uses the shared MobileApi instance, while GetReportPdf and downLoadPdfReport
        // each build their own Retrofit client.
        NetworkApi API = MobileApi.getNetworkApi();
        DownloadFileUtils downloadFileUtils = new DownloadFileUtils(this);
        // The target name is the static name plus ".pdf", e.g. fileName "report.pdf" becomes
        // "report.pdf.pdf".
        downloadFileUtils.downloadFileFeature(this, API, pdfUrl, POSTER_TEMP_FILE + ".pdf");
        downloadFileUtils.setDownloadCompleteListener(new DownloadFileUtils.DownloadCompleteListener() {
            @Override
            public void dowanloadFinish(String filePath) {
                File file = new File(filePath);
                if (file.exists()) {
                    // Recording the path before rendering lets the share items use this downloaded
                    // file instead of the temp-file path.
                    mDownloadedPdfPath = filePath;
                    loadPdfFile(file);
                } else {
                    NewLoadingDialogUtils.getInstance().closeDialog();
                    ToastUtils.showToast(mActivity, getString(R.string.tip_241));
                    DebugLog.e("pdf文件路径有误===" + file.getPath());
                    SDCardUtil.writeBleLog("pdf文件路径有误===" + file.getPath(), Constants.BLE_OTHER_LOG);
                }
            }
        });
    }
    
    /**
     * 加载文件
     */
    private void loadPdfFile(File pdfUrl) {
        //通过文件路径加载
        pdfView.fromFile(pdfUrl)
               .enableSwipe(true) // allows to block changing pages using swipe
               .swipeHorizontal(false)
               .enableDoubletap(true)
               .defaultPage(0)
               .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
               .onError(new OnErrorListener() {
                   // A render error only closes the loading dialog and logs; the user gets no
                   // toast.
                   @Override
                   public void onError(Throwable t) {
                       //on pdf render error
                       NewLoadingDialogUtils.getInstance().closeDialog();
                       DebugLog.e(TAG, "加载文件出错===");
                   }
               })
               .onLoad(new OnLoadCompleteListener() {
                   // Closes the loading dialog once the document is laid out; the page count is
                   // not used.
                   @Override
                   public void loadComplete(int nbPages) {
                       //load complete
                       NewLoadingDialogUtils.getInstance().closeDialog();
                       DebugLog.e(TAG, "加载文件完成===");
                   }
               })
               .linkHandler(new LinkHandler() {
                   // Link taps are only logged, so links inside the PDF open nothing.
                   @Override
                   public void handleLinkEvent(LinkTapEvent event) {
                       //handle link events
                       DebugLog.e(TAG, "handleLinkEvent===");
                   }
               })
               .password(null)
               .scrollHandle(null)
               .load();
    }
    
    
    /**
     * 获取监护过程报告需要PDF
     */
    private void GetReportPdf(String projectId) {
        // Builds a dedicated Retrofit client with three-minute connect, read and write timeouts
        // and no header interceptor, then posts the project id and treats the raw body as PDF
        // bytes.
        GetReportPdfRequestBean requestBean = new GetReportPdfRequestBean();
        requestBean.setCustodyProjectId(projectId);
        Retrofit.Builder builder = new Retrofit.Builder();
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.connectTimeout(3, TimeUnit.MINUTES);// 设置连接超时时间
        okBuilder.readTimeout(3, TimeUnit.MINUTES);// 设置读取超时时间
        okBuilder.writeTimeout(3, TimeUnit.MINUTES);// 设置写入超时时间
        builder.baseUrl("https://report-api.example:50020/");
        // Callbacks run on this private thread instead of the main thread, which keeps the file
        // write in writeTxtToFile off the UI thread; UI work is therefore posted with
        // runOnUiThread.
        final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
        builder.callbackExecutor(callbackExecutor);
        builder.addConverterFactory(GsonConverterFactory.create(new Gson()));
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(okBuilder.build());
        Retrofit mRetrofit = builder.build();
        NetworkApi API = mRetrofit.create(NetworkApi.class);
        Call<ResponseBody> collectResult = API.GetReportPdf(requestBean);
        collectResult.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // shutdown only refuses new tasks, so the callback that is running now still
                // completes; it is called in both callbacks so the thread does not stay alive
                // after the single call.
                callbackExecutor.shutdown();
                
                ResponseBody body = response.body();
                // Retrofit returns a null body for non-2xx responses, so a server error lands here
                // rather than in onFailure.
                if (body == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Update your UI here.
                            NewLoadingDialogUtils.getInstance().closeDialog();
                            ToastUtils.showToast(mActivity, getString(R.string.tip_242));
                            DebugLog.e(TAG, "GetReportPdf onResponse=====文件格式有问题=====");
                            SDCardUtil.writeBleLog("GetReportPdf onResponse=====文件格式有问题=====", Constants.BLE_OTHER_LOG);
                        }
                    });
                    
                } else {
                    try {
                        writeTxtToFile(body);
                    } catch (Exception e) {
                        e.printStackTrace();
                        NewLoadingDialogUtils.getInstance().closeDialog();
                        DebugLog.e(TAG, "GetReportPdf onResponse=====error=====\n" + e.getCause());
                        SDCardUtil.writeErrorLog("GetReportPdf onResponse=====error=====\n", e);
                    }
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
                        // Update your UI here.
                        NewLoadingDialogUtils.getInstance().closeDialog();
                        // No connectivity gets the "network not available" message; any other
                        // failure gets the generic network error.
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
     * Runs on the callback executor thread: it replaces the local file, copies the body into it in
     * 1024-byte chunks, then posts initHandel to the main thread to render it.
     */
    public void writeTxtToFile(ResponseBody body) {
        try {
            //创建本地空的pdf文件
            File content = createStableImageFile();
            if (content != null) {
                if (content.exists()) {
                    // Any earlier file with the same static name, including one from an earlier
                    // report, is replaced.
                    content.delete();
                }
                content.createNewFile();
                //打开输出流
                
                // Retrofit库已经有InputStream对象
                InputStream inputstream = body.byteStream();
                // 创建输出（写）对象
                FileOutputStream out = new FileOutputStream(content);
                
                BufferedInputStream bis = new BufferedInputStream(inputstream);
                try {
                    //循环读取
                    byte[] data = new byte[1024];
                    int len;
                    // read returns -1 at end of stream and may fill less than the buffer, so only
                    // len bytes are written; e.g. 2500 bytes are written as 1024, 1024 and 452.
                    while ((len = bis.read(data)) != -1) {
                        out.write(data, 0, len);
                    }
                    out.flush();
                } finally {
                    // 关闭流等操作
                    try {
                        // The nested finally still closes the input streams when closing the
                        // output throws.
                        out.close();
                    } finally {
                        bis.close();
                        inputstream.close();
                    }
                }
                String absolutePath = content.getAbsolutePath();
                
                
                final File pdfFile = new File(absolutePath);
                
                // PDFView and the loading dialog belong to the UI, so rendering is posted to the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initHandel(pdfFile);
                    }
                });
                
            } else {
                // Reached when createStableImageFile returned null; the logged path is the
                // FILE_DIR and name that were attempted.
                NewLoadingDialogUtils.getInstance().closeDialog();
                DebugLog.e("pdf文件路径有误111===" + FILE_DIR + File.separator + POSTER_TEMP_FILE);
                SDCardUtil.writeBleLog("pdf文件路径有误111===" + FILE_DIR + File.separator + POSTER_TEMP_FILE, Constants.BLE_OTHER_LOG);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            NewLoadingDialogUtils.getInstance().closeDialog();
            DebugLog.e(TAG, "pdf文件创建失败=====error===\n" + e.getCause());
            // On success the body stream is closed by the finally above; on this error path the
            // body is closed explicitly.
            body.close();
            SDCardUtil.writeErrorLog("pdf文件创建失败=====error===\n", e);
        }
    }
    
    
    /**
     * 创建PDF文件地址
     */
    public File createStableImageFile() {
        try {
            // The name comes from the static POSTER_TEMP_FILE, which initData may have replaced
            // with the launcher's fileName.
            String imageFileName = POSTER_TEMP_FILE;
            // 保存在外部存储的monitor目录下
            FILE_DIR = SDCardUtil.getExternalFileDir("monitor");
            if (FILE_DIR == null) {
                FILE_DIR = SDCardUtil.getExternalFileDir("monitor");
            }
            File dir = new File(FILE_DIR);
            DebugLog.e("=======保存路径====" + dir.getAbsolutePath());
            if (!dir.exists()) {
                // The mkdirs result is not checked; if the folder cannot be created, the failure
                // shows up later as an IOException from createNewFile.
                dir.mkdirs();
            }
            return new File(dir, imageFileName);
        } catch (Exception e) {
            DebugLog.e(TAG, "createStableImageFile pdf文件创建失败=====error===\n" + e.getCause());
            SDCardUtil.writeErrorLog("createStableImageFile pdf文件创建失败=====error===\n", e);
            return null;
        }
    }
    
    @OnClick({R.id.btn_save_pdf})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save_pdf:
                NewLoadingDialogUtils.getInstance().showDialog(this, getString(R.string.tip_243));
                try {
                    // The order number may be null when the launcher did not pass one; this catch
                    // covers only synchronous exceptions, and failures inside the network
                    // callbacks are handled there.
                    downLoadPdfReport(mContext, mCustodyOrderNo);
                } catch (Exception e) {
                    NewLoadingDialogUtils.getInstance().closeDialog();
                    ToastUtils.showToast(mActivity, getString(R.string.tip_244));
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * 下载报告图片
     */
    private void downLoadPdfReport(Context mContext, String custodyNo) {
        File exDownLoadPath = SDCardUtil.getExternalDownloadDir();
        if (exDownLoadPath == null) {
            exDownLoadPath = SDCardUtil.getExternalDownloadDir();
        }
        if (exDownLoadPath == null) {
            exDownLoadPath = SDCardUtil.getExternalDownloadDir();
        }
        if (exDownLoadPath != null && exDownLoadPath.exists()) {
            if (exDownLoadPath.getPath() == null) {
                SDCardUtil.getExternalDownloadDir().getPath();
            }
        }
        // The directory lookups above do not feed the request; writeResponseBodyToDisk resolves
        // the target directory again when the reply arrives.
        DownLoadPdfImageRequestBean requestBean = new DownLoadPdfImageRequestBean();
        requestBean.setCustodyNo(custodyNo);
        Retrofit.Builder builder = new Retrofit.Builder();
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.connectTimeout(3, TimeUnit.MINUTES);// 设置连接超时时间
        okBuilder.readTimeout(3, TimeUnit.MINUTES);// 设置读取超时时间
        okBuilder.writeTimeout(3, TimeUnit.MINUTES);// 设置写入超时时间
        // Unlike GetReportPdf, this client adds the header and logging interceptors to the
        // request.
        okBuilder.addInterceptor(new HeaderInterceptor());
        okBuilder.addInterceptor(new NewLogtInterceptor());
        builder.baseUrl("https://report-api.example:50020/");
        final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
        builder.callbackExecutor(callbackExecutor);
        builder.addConverterFactory(GsonConverterFactory.create(new Gson()));
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(okBuilder.build());
        Retrofit mRetrofit = builder.build();
        NetworkApi API = mRetrofit.create(NetworkApi.class);
        Call<ResponseBody> collectResult = API.DownloadReportImage(requestBean);
        collectResult.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                callbackExecutor.shutdown();
                
                ResponseBody body = response.body();
                if (body != null) {
                    DebugLog.e("contentLength()===" + body.contentLength());
                }
                // OkHttp reports -1 when the length is unknown, so a body without a declared
                // length is treated as a failed download, closed and reported with a toast.
                if (body == null || body.contentLength() == -1) {
                    if (body != null) {
                        body.close();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Update your UI here.
                            NewLoadingDialogUtils.getInstance().closeDialog();
                            ToastUtils.showToast(mActivity, getString(R.string.tip_244));
                            DebugLog.e(TAG, "GetReportPdf onResponse=====文件格式有问题=====");
                            SDCardUtil.writeBleLog("GetReportPdf onResponse=====文件格式有问题=====", Constants.BLE_OTHER_LOG);
                        }
                    });
                    
                } else {
                    try {
                        // The file name is the custody number, an underscore, the current time in
                        // the DEFAULT_SDF4 format and ".png", e.g. "C1_<time>.png", so repeated
                        // saves of one order stay separate.
                        writeResponseBodyToDisk(mContext, custodyNo + "_" + TimeUtils.getCurTimeString(TimeUtils.DEFAULT_SDF4) + ".png", body);
                    } catch (Exception e) {
                        e.printStackTrace();
                        NewLoadingDialogUtils.getInstance().closeDialog();
                        DebugLog.e(TAG, "GetReportPdf onResponse=====error=====\n" + e.getCause());
                        SDCardUtil.writeErrorLog("GetReportPdf onResponse=====error=====\n", e);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(mActivity, getString(R.string.tip_244));
                            }
                        });
                    }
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
                        // Update your UI here.
                        NewLoadingDialogUtils.getInstance().closeDialog();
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
     * 下载图片
     */
    public void writeResponseBodyToDisk(Context mContext, String imageName, ResponseBody body) {
        try {
            
            // Retries the download-directory lookup up to twice and falls back to the external
            // storage root when it is still null or does not exist.
            File exDownLoadPath = SDCardUtil.getExternalDownloadDir();
            if (exDownLoadPath == null) {
                exDownLoadPath = SDCardUtil.getExternalDownloadDir();
            }
            if (exDownLoadPath == null) {
                exDownLoadPath = SDCardUtil.getExternalDownloadDir();
            }
            String exPathM = Environment.getExternalStorageDirectory().getPath();
            if (exDownLoadPath != null && exDownLoadPath.exists()) {
                exPathM = exDownLoadPath.getPath();
            }
            
            File images = new File(exPathM, imageName);
            // If a file with this name exists, FileOutputStream truncates it, so it is overwritten
            // rather than appended to.
            if (!images.exists()) {
                images.createNewFile();
            }
            // Retrofit库已经有InputStream对象
            InputStream inputstream = body.byteStream();
            // 创建输出（写）对象
            FileOutputStream out = new FileOutputStream(images);
            
            BufferedInputStream bis = new BufferedInputStream(inputstream);
            try {
                //循环读取
                byte[] data = new byte[1024];
                int len;
                while ((len = bis.read(data)) != -1) {
                    out.write(data, 0, len);
                }
                out.flush();
            } finally {
                // 关闭流等操作
                try {
                    out.close();
                } finally {
                    bis.close();
                    inputstream.close();
                }
            }
            
            // After the copy, the file is added to MediaStore and the media scanner is asked to
            // index it; the success toast follows on the main thread.
            insertImage(images.getAbsolutePath());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Update your UI here.
                    NewLoadingDialogUtils.getInstance().closeDialog();
                    ToastUtils.showToast(mActivity, getString(R.string.tip_245));
                }
            });
        } catch (Exception e) {
            // Any failure while writing closes the body and shows the failure toast on the main
            // thread.
            body.close();
            NewLoadingDialogUtils.getInstance().closeDialog();
            SDCardUtil.writeErrorLog(e.getMessage(), e);
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NewLoadingDialogUtils.getInstance().closeDialog();
                    ToastUtils.showToast(mActivity, getString(R.string.tip_244));
                }
            });
        }
    }
    
    /**
     * The FileNotFoundException caught here comes from insertImageW opening the file; that failure
     * also skips the media-scanner broadcast.
     */
    public void insertImage(String path) {
        try {
            File file = new File(path);
            insertImageW(getContentResolver(), path, file.getName(), file.getName());
            // The scan broadcast asks the media scanner to index the original file in the download
            // directory as well as the MediaStore copy.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    public String insertImageW(ContentResolver cr, String imagePath, String name, String description) throws FileNotFoundException {
        // Opening the stream works as an existence check and throws FileNotFoundException before
        // decoding; the bitmap itself is decoded from the path, not from this stream.
        FileInputStream fis = new FileInputStream(imagePath);
        Bitmap bitmap = null;
        try {
            // decodeFile returns null when the file cannot be decoded as an image.
            bitmap = BitmapFactory.decodeFile(imagePath);
            return insertThumbImage(cr, bitmap, name, description);
        } finally {
            try {
                if (bitmap != null) {
                    // The bitmap is recycled only after insertThumbImage has compressed it into
                    // MediaStore, and the stream is closed even when insertion throws.
                    bitmap.recycle();
                }
                fis.close();
            } catch (IOException e) {
            }
        }
    }
    
    /**
     * Inserts a new MediaStore row with the title, description and PNG MIME type, then re-encodes
     * the bitmap as PNG into that row's output stream and returns the row's content Uri as a
     * string, or null when the insert returned null.
     */
    public String insertThumbImage(ContentResolver cr, Bitmap source, String title, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri url = null;
        String stringUrl = null;    /* value to be returned */
        
        try {
            // Parsing the string form of EXTERNAL_CONTENT_URI gives back the same Uri.
            url = cr.insert(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()), values);
            if (url != null) {
                OutputStream imageOut = cr.openOutputStream(url);
                try {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    source.compress(Bitmap.CompressFormat.PNG, 100, imageOut);
                } finally {
                    imageOut.close();
                }
            }
            
        } catch (Exception e) {
            // Exceptions are only logged, and a row created before the error still makes this
            // method return its Uri, so a non-null result does not prove the image was written.
            DebugLog.e(TAG, "Failed to insert image");
        }
        if (url != null) {
            stringUrl = url.toString();
        }
        return stringUrl;
    }
    
}
