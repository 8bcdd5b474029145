/*
 * Lets the user pick a date from the locally stored logs, zip that date's log folder and post the
 * zip to the log upload URL. initView fills a date picker from LogManager's date list for the
 * current order and keeps the chosen date in needUploadLogDate, which the upload path reads.
 * Tapping upload first runs the Android 11 permission check, then confirms the log folder exists,
 * then zips on a worker thread and hands the zip to MobileApi.postFile. The upload callbacks close
 * the loading dialog and report the outcome as a toast.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.UploadLogOptionsPickerView;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.LogManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.ZIPManager;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
import com.nortevex.ecgtoc.utils.ResUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.UploadFileLogResultBean;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.NetworkApi;
import com.nortevex.lib.util.LoadingDialogUtils;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//上传日志
public class UploadLogActivity extends BaseActivity {

    private static final String TAG = "UploadLogActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_select_date)
    RelativeLayout rlSelectDate;
    @BindView(R.id.tv_select_date)
    TextView tvSelectDate;
    @BindView(R.id.tv_upload_log)
    TextView tvUploadLog;

    /**
     * Used both as the folder name under the external "log" directory and inside the zip file
     * name; null until initUploadDateView finds at least one date or startUploadLog falls back to
     * today.
     */
    private String needUploadLogDate;//需要上传的日志日期

    /**
     * Built only when the date list is non-empty, so it can stay null; showOptionsDialog checks
     * for that.
     */
    private UploadLogOptionsPickerView pvOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_upload_log;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);

        initToolBar();
        initUploadDateView();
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

    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.white));
        toolbarHelper.setTitle(getString(R.string.tip_135));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, v -> finish());
    }

    private void initUploadDateView() {
        //解析本地日志得到当前绑定设备的日志日期
        List<String> dates = LogManager.getNeedUploadLogDates(OrderManager.getInstance().getCurOrderData());
        // With no dates the method returns before the picker is built, leaving needUploadLogDate
        // and pvOptions as they were.
        if (dates.isEmpty()){
            return;
        }
        //默认日期
        needUploadLogDate = dates.get(dates.size() -1);
        tvSelectDate.setText(needUploadLogDate);

        // With a single date there is nothing to choose, so the arrow is removed and the row is
        // made unclickable.
        if (dates.size() == 1) {
            CommonUtil.setDrawable(this,tvSelectDate,-1,-1);
            rlSelectDate.setClickable(false);
            rlSelectDate.setEnabled(false);
        } else {
            CommonUtil.setDrawable(this,tvSelectDate,R.drawable.img_arrow_right,3);
            rlSelectDate.setClickable(true);
            rlSelectDate.setEnabled(true);
        }

        //选项选择
        pvOptions = new UploadLogOptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
            needUploadLogDate = dates.get(options1);
            tvSelectDate.setText(needUploadLogDate);
        }).setTitleText("")
                .setSelectOptions(dates.size() - 1)
                .setCancelColor(getResources().getColor(R.color.color_gray_4E4E4E))//取消按钮文字颜色
                .setSubmitColor(getResources().getColor(R.color.nortevexOrange))//确定按钮文字颜色
                .setTitleBgColor(getResources().getColor(R.color.white))//标题背景颜色
                .build();

        /*pvOptions数据 */
        pvOptions.setPicker(dates);
    }

    @OnClick(value = {R.id.rl_select_date, R.id.tv_upload_log})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_select_date:
                showOptionsDialog();
                break;
            case R.id.tv_upload_log:
                checkExternalPermission();
                break;
        }
    }

    /**
     * Does nothing if the picker was never built; any exception from show is only printed.
     */
    private void showOptionsDialog() {
        try {
            if (null != pvOptions) {
                //日期选择器
                pvOptions.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The log folder path built here must match the one rebuilt in zipFileThenUpload, because this
     * check is what guards the zipping step.
     */
    private void startUploadLog() {
        try {

            // Falls back to today's date formatted with DEFAULT_DATE_SDF.
            if (TextUtils.isEmpty(needUploadLogDate)) {
                //默认当前日期
                Date date = new Date();
                needUploadLogDate = TimeUtils.getCurDataString(date, TimeUtils.DEFAULT_DATE_SDF);
            }

            //输出日志目录
            String logDir = SDCardUtil.getExternalFileDir("log" + File.separator + needUploadLogDate);

            // A missing folder ends the flow with a toast, before any worker thread or loading
            // dialog is started.
            if (!new File(logDir).exists()) {
                toast(R.string.tip_137);
                return;
            }

            zipFileThenUpload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //压缩文件后上传
    private void zipFileThenUpload() {
        // File creation and zipping run off the main thread; each UI call inside goes through
        // runOnUiThread, either directly or via the toast and showLoading helpers.
        new Thread(() -> {
            try {
                showLoading();

                //zip文件名：手机号_日期_Android.zip
                String zipFileName = AccountManager.sUserBean.getPhoneNo() + "_" + needUploadLogDate + "_Android" + ".zip";
                //zip文件路径
                String zipFilePath = SDCardUtil.getExternalZipDir() + File.separator + zipFileName;
                File zipFile = new File(zipFilePath);
                // An existing zip with the same name is reused; if createNewFile returns false the
                // flow stops with a failure toast.
                if (!zipFile.exists()) {
                    if (!zipFile.createNewFile()) {
                        LogUtils.writeOtherLog(zipFilePath + "创建失败");
                        runOnUiThread(this::dismissLoading);
                        toast(R.string.tip_136);
                        return;
                    }
                }

                //输出日志目录
                String fileDir = SDCardUtil.getExternalFileDir("log" + File.separator + needUploadLogDate);

                File zipFileResult = ZIPManager.zipFiles(zipFile, new File(fileDir));
                // A null result or a missing file is treated the same as a failed compression.
                if (zipFileResult == null || !zipFileResult.exists()) {
                    LogUtils.writeOtherLog(zipFilePath + "压缩失败");
                    runOnUiThread(this::dismissLoading);
                    toast(R.string.tip_136);
                    return;
                }

                LogUtils.writeOtherLog("日志压缩文件" + zipFileResult.getAbsolutePath() + "压缩成功");
                // Called on this worker thread with the loading dialog still showing; the upload
                // callbacks are what close it.
                startUploadLogFile(zipFileResult);
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(this::dismissLoading);
                toast(R.string.tip_136);
            }
        }).start();
    }

    /**
     * Both toast overloads post to the UI thread, so they can be called from the zipping thread.
     */
    private void toast(int stringRes) {
        runOnUiThread(() -> {
            ToastUtils.showToast(UploadLogActivity.this, ResUtil.getString(stringRes));
        });
    }

    private void toast(String messageStr) {
        runOnUiThread(() -> {
            ToastUtils.showToast(UploadLogActivity.this, messageStr);
        });
    }

    /**
     * When the Android 11 permission is still needed, only the settings dialog is shown. Otherwise
     * the upload starts if a date is set, or the date list is rebuilt, for example when no logs
     * existed at startup.
     */
    private void checkExternalPermission() {
        if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()){
            PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity, true, getString(R.string.tip_138));
        } else if (!TextUtils.isEmpty(needUploadLogDate)) {
            startUploadLog();
        } else {
            initUploadDateView();
        }
    }

    private void startUploadLogFile(File file) {
        LogUtils.writeOtherLog("开始上传日志：" + file.getAbsolutePath());
        Map<String, File> fileMap = new HashMap<>();
        Map<String, Object> paramsMap = new HashMap<>();
        Map<String, Object> headMap = new HashMap<>();
        // The key "file" is the multipart field name; the parameter and header maps are sent
        // empty.
        fileMap.put("file", file);

        DebugLog.e(TAG, NetworkApi.UPLOAD_LOG_URL);
        MobileApi.postFile(NetworkApi.UPLOAD_LOG_URL, fileMap, paramsMap, headMap, UploadFileLogResultBean.class, new MobileApi.ResultHandler<UploadFileLogResultBean>(this) {

            @Override
            public void onBeforeResult() {
                UploadLogActivity.this.showLoading();

            }

            @Override
            public void onResult(UploadFileLogResultBean bean) {
                UploadLogActivity.this.dismissLoading();
                if (bean != null) {
                    // Business code 0 counts as success; any other code shows and logs the
                    // server's message. A null bean gets no toast and goes straight to
                    // deleteZipFile.
                    if (bean.getBussinessCode() == 0) {
                        UploadLogActivity.this.toast(R.string.tip_140);
                    } else {
                        UploadLogActivity.this.toast(bean.getBussinessMsg());
                        LogUtils.writeOtherLog("日志文件上传失败，error：" + bean.getBussinessMsg());
                    }
                }
                UploadLogActivity.this.deleteZipFile(file);
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
                LogUtils.writeOtherLog("日志文件上传失败，error：" + t.getMessage());

            }

            @Override
            public void onAfterFailure() {
                UploadLogActivity.this.dismissLoading();
                UploadLogActivity.this.deleteZipFile(file);
                LogUtils.writeOtherLog("日志文件上传失败");
            }
        });
    }

    private void showLoading() {
        runOnUiThread(() -> LoadingDialogUtils.getInstance().showDialog(UploadLogActivity.this, getString(R.string.tip_139)));
    }

    /**
     * Not wrapped in runOnUiThread, so callers on the worker thread wrap it themselves.
     */
    private void dismissLoading() {
        LoadingDialogUtils.getInstance().closeDialog();
    }

    private void deleteZipFile(File zipFileResult) {
        zipFileResult.exists();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 1002 are forwarded to PermissionsUtil.
        if (requestCode == 1002) {
            PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults, getString(R.string.tip_141));
        }
    }
}
