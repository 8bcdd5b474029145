/*
 * Wraps Android runtime permission requests and the dialogs that send the user to system settings,
 * through one shared instance from getInstance. A caller passes permissions and an
 * IPermissionsResult to chekPermissions, which either reports a pass at once or starts a system
 * request with mRequestCode. The caller must then forward its activity's result to
 * onRequestPermissionsResult, which reports a pass, reports a forbid, or shows a settings dialog.
 * The stored callback and request code are shared by every caller of the singleton, so a second
 * request made before the first result arrives replaces the callback. Separate helpers test and
 * prompt for broad storage access, choosing read/write permissions or all-files access by API
 * level.
 */
package com.nortevex.ecgtoc.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nortevex.ecgtoc.BuildConfig;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.ui.fragment.HomeFragment;
import com.nortevex.ecgtoc.ui.fragment.HomeFragment_New;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmThreeDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtil {

    /**
     * * 动态申请权限的封装类
     */
    private static PermissionsUtil permissionsUtils;
    /**
     * Callback saved by chekPermissions and used later by onRequestPermissionsResult; only the
     * last one passed in is kept.
     */
    private IPermissionsResult mPermissionsResult;
    /**
     * Dialog for denied permissions, reused across calls until one of its buttons clears the
     * reference.
     */
    private CustomCommonConfirmThreeDialog settingDialog;
    /**
     * Request code sent with the system request and matched when results come back, default 100.
     * Change it with setmRequestCode before chekPermissions and keep it until the result arrives,
     * or onRequestPermissionsResult ignores that result.
     */
    private int mRequestCode = 100;
    /**
     * Each storage show method dismisses and replaces whatever this field holds, so at most one of
     * these dialogs is tracked.
     */
    private CustomCommonConfirmThreeDialog android11PermissionSettingDialog;//权限弹窗
    /**
     * Optional; told when the user presses cancel on the denied-permission dialog.
     */
    public CancelClickListener cancelClickListener;

    public void setCancelClickListener(CancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setmRequestCode(int mRequestCode) {
        this.mRequestCode = mRequestCode;
    }

    private PermissionsUtil() {
    }

    /**
     * Creates the instance on first call, so every caller shares the fields above.
     */
    public static PermissionsUtil getInstance() {
        if (permissionsUtils == null) {
            permissionsUtils = new PermissionsUtil();
        }
        return permissionsUtils;
    }
    /**
     * Only checks and never requests. Returns true below API 23 or when each listed permission is
     * already granted, otherwise false; an empty array yields true.
     */
    public Boolean checkPermissionsNew(Activity mActy, String[] permissions) {
        Boolean isPermission = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0才用动态权限
            isPermission = true;
        } else {
            List<String> mPermissionList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(mActy, permissions[i]) != PackageManager.PERMISSION_GRANTED) {//校验是否已被授予该权限
                    mPermissionList.add(permissions[i]);  //添加还未授予的权限到mPermissionList中
                }
            }
            // Any permission still missing leaves the result false.
            if (mPermissionList.size() > 0) {//有权限没有通过
            } else {
                //说明权限都已经通过，可以做你想做的事情去
                isPermission = true;
            }
        }
        return isPermission;
    }

    /**
     * Below API 23 permissions are granted at install, so the callback passes at once. If all are
     * already granted, passPermissons runs synchronously; if any is missing, the system prompt
     * starts and the answer comes later through onRequestPermissionsResult.
     */
    public void chekPermissions(Activity mActy, String[] permissions, IPermissionsResult permissionsResult) {
        mPermissionsResult = permissionsResult;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0才用动态权限
            mPermissionsResult.passPermissons();
            return;
        }
        List<String> mPermissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(mActy, permissions[i]) != PackageManager.PERMISSION_GRANTED) {//校验是否已被授予该权限
                mPermissionList.add(permissions[i]);  //添加还未授予的权限到mPermissionList中
            }
        }
        //申请权限(参数二：权限的数组；参数三：请求码)
        if (mPermissionList.size() > 0) {//有权限没有通过
            // The whole input array is requested, not only the missing entries, so grantResults
            // later covers every permission passed in.
            ActivityCompat.requestPermissions(mActy, permissions, mRequestCode);
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            permissionsResult.passPermissons();
        }
    }

    /**
     * When false, a denial calls forbitPermissons instead of showing the settings dialog.
     */
    public boolean showSystemSetting = true;//是否允许跳转系统设置开启权限

    /**
     * Results whose request code differs from mRequestCode are ignored. unAccessNagtive becomes
     * the dialog message when a denial is shown.
     */
    public void onRequestPermissionsResult(Activity mActy, int requestCode, String[] permissions, int[] grantResults, String unAccessNagtive) {
        if (mRequestCode == requestCode) {
            // An empty result array, which the system returns when the request is interrupted,
            // counts as a denial.
            boolean hasPermissionDismiss = grantResults.length == 0;//有权限没有通过
            for (int i = 0; i < grantResults.length; i++) {
                // Example: grantResults {0, -1} sets the flag on the second entry, so one denial
                // fails the whole request.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {//-1 拒绝 // 0通过
                    hasPermissionDismiss = true;
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                // mPermissionsResult must have been set by an earlier chekPermissions call.
                if (showSystemSetting)//跳转到系统设置权限页面，或者直接关闭页面，不让他继续访问
                    showSystemPermissionsSettingDialog(mActy, unAccessNagtive);
                else mPermissionsResult.forbitPermissons();
            } else {
                //全部权限通过，可以进行下一步操作。。。
                mPermissionsResult.passPermissons();
            }

        }

    }


    /**
     * 不再提示权限时的展示对话框
     */
    private void showSystemPermissionsSettingDialog(final Activity mActy, String unAccessNagtive) {

        // Any exception while building or showing the dialog is swallowed, and the callback is not
        // told.
        try {
            // While the field is non-null the dialog is reused, so the message from its first
            // creation stays; a later unAccessNagtive appears only after a button click has
            // cleared the field.
            if (settingDialog == null) {
                settingDialog = new CustomCommonConfirmThreeDialog(mActy,
                        mActy.getString(R.string.tip_262),
                        unAccessNagtive,
                        R.color.color_gray_4E4E4E,
                        true,
                        false,
                        -1);
            }
            settingDialog.setCancelBtnText(mActy.getString(R.string.cancel));
            settingDialog.setConfirmBtnText(mActy.getString(R.string.tip_216));
            settingDialog.setCancel(true, true);
            settingDialog.setMessageGravity(Gravity.CENTER);
            settingDialog.showDialog();
            // Either click nulls the field, so the next denial builds a new dialog with the
            // current message.
            settingDialog.setCancelClickListener(new CustomCommonConfirmThreeDialog.CancelClickListener() {
                @Override
                public void cancelClick() {
                    cancelPermissionDialog();
                    if(cancelClickListener!=null){
                        cancelClickListener.onCancleClick();
                    }
                }
            });
            settingDialog.setConfirmClickListener(new CustomCommonConfirmThreeDialog.ConfirmClickListener() {
                @Override
                public void confirmClick() {
                    cancelPermissionDialog();
                    // Confirm opens this app's settings page so the user can grant the permission
                    // by hand; no result callback fires.
                    SettingUtils.toSelfSetting(mActy);
                }
            });
        } catch (Exception e) {
        }
    }

    public interface CancelClickListener {
        void onCancleClick();
    }


    /**
     * Drops the reference only; it does not dismiss the dialog.
     */
    private void cancelPermissionDialog() {
        settingDialog = null;
    }


    /**
     * passPermissons means every requested permission is granted; forbitPermissons is used only
     * when showSystemSetting is false.
     */
    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }


    /**
     * API 23 to 29 need both external storage runtime permissions, and API 30 and up need
     * all-files access; below 23 nothing is needed. Returns true when that access is missing.
     */
    public boolean isNeedRequestAndroid11Permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            boolean hasStoragePermission = ContextCompat.checkSelfPermission(LocalApplication.getInstance().mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(LocalApplication.getInstance().mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            return !hasStoragePermission;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return !Environment.isExternalStorageManager();
        }
        return false;
    }

    /**
     * 取消权限弹窗
     */
    private void cancelAndroid11PermissionDialog() {
        // When no dialog is held, this only clears the field.
        if (android11PermissionSettingDialog != null) {
            android11PermissionSettingDialog.dismissDialog();
        }
        android11PermissionSettingDialog = null;
    }

    /**
     * 存储权限弹窗
     */
    public void showAndroid11PermissionSettingDialog(final Activity mActy, boolean isShowLeftBtn, String content) {
        // Exceptions while building or showing are printed and the dialog may not appear.
        try {
            // Any open storage dialog is dismissed first so only one is on screen.
            if (android11PermissionSettingDialog != null) {
                android11PermissionSettingDialog.dismissDialog();
                android11PermissionSettingDialog = null;
            }
            android11PermissionSettingDialog = new CustomCommonConfirmThreeDialog(mActy, mActy.getString(R.string.tip_262), content, R.color.color_gray_4E4E4E, isShowLeftBtn, false, -1);
            android11PermissionSettingDialog.setCancelBtnText(mActy.getString(R.string.cancel));
            android11PermissionSettingDialog.setConfirmBtnText(mActy.getString(R.string.tip_216));
            android11PermissionSettingDialog.setCancel(false, false);
            android11PermissionSettingDialog.setMessageGravity(Gravity.CENTER);
            android11PermissionSettingDialog.showDialog();
            android11PermissionSettingDialog.setCancelClickListener(new CustomCommonConfirmThreeDialog.CancelClickListener() {
                @Override
                public void cancelClick() {
                    cancelAndroid11PermissionDialog();
                }
            });
            android11PermissionSettingDialog.setConfirmClickListener(new CustomCommonConfirmThreeDialog.ConfirmClickListener() {
                @Override
                public void confirmClick() {
                    cancelAndroid11PermissionDialog();
                    // On API 23 to 29 both storage permissions are requested with a code taken
                    // from one of two home fragments, chosen by BuildConfig.newVersion. The result
                    // therefore reaches the activity under that code, not mRequestCode. Below API
                    // 23 the click only closes the dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        if (BuildConfig.newVersion) {//新版
                            ActivityCompat.requestPermissions(mActy, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, HomeFragment_New.REQUEST_CODE_EXTERNAL_STORAGE);
                        } else {//老版
                            ActivityCompat.requestPermissions(mActy, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, HomeFragment.REQUEST_CODE_EXTERNAL_STORAGE);
                        }
                    }

                    // On API 30 and up the all-files access settings page is opened instead of a
                    // runtime request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        SettingUtils.toAndroid11PermissionSetting(mActy);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the confirm button of showAndroid11PermissionSettingNewDialog.
     */
    public interface DialogListener{    
        void onConfirmListener(); // 点击确定
    }
    /**
     * Builds the same storage dialog with a different confirm label. Confirm only calls listener:
     * it neither dismisses the dialog nor requests anything, so the dialog stays open unless the
     * listener closes it or a later show call replaces it. Cancel dismisses it and clears the
     * field. Exceptions are swallowed silently.
     */
    public void showAndroid11PermissionSettingNewDialog(final Activity mActy, boolean isShowLeftBtn, String content,final DialogListener listener){
        try{
            if(android11PermissionSettingDialog != null){
                android11PermissionSettingDialog.dismissDialog();
                android11PermissionSettingDialog = null;
            }
            android11PermissionSettingDialog = new CustomCommonConfirmThreeDialog(mActy,mActy.getString(R.string.tip_262), content, R.color.color_gray_4E4E4E, isShowLeftBtn, false, -1);
            android11PermissionSettingDialog.setCancelBtnText(mActy.getString(R.string.cancel));
            android11PermissionSettingDialog.setConfirmBtnText(mActy.getString(R.string.tip_436));
            android11PermissionSettingDialog.setCancel(false,false);
            android11PermissionSettingDialog.setMessageGravity(Gravity.CENTER);
            android11PermissionSettingDialog.showDialog();
            android11PermissionSettingDialog.setCancelClickListener(new CustomCommonConfirmThreeDialog.CancelClickListener() {
                @Override
                public void cancelClick() {
                    cancelAndroid11PermissionDialog();
                }
            });
            android11PermissionSettingDialog.setConfirmClickListener(new CustomCommonConfirmThreeDialog.ConfirmClickListener() {
                @Override
                public void confirmClick() {
                    listener.onConfirmListener();
                }
            });
        }catch (Exception e){

        }
    }
}
