/*
 * Checks and requests storage and Bluetooth permissions, choosing the permission set and the
 * mechanism by Android version, and reports outcomes through two optional listeners. Callers run
 * checkSDRWPermissions or checkBLEPermissions from an Activity, then forward the Activity's
 * permission result to onRequestPermissionsResult, which routes it by request code. A denial opens
 * an explanation dialog whose buttons either end the flow or send the user to settings. Listeners
 * receive (true, -1) when everything is granted, (false, 0) when the dialog is cancelled and
 * (false, 1) when the user is sent to settings. One holder-created instance keeps the listeners
 * until they are replaced.
 */
package com.nortevex.ecgtoc.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.SettingUtils;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmThreeDialog;

/**
 * 权限管理器
 */
public class PermissionsManager {

    /**
     * Tag each runtime request so onRequestPermissionsResult can tell storage replies from
     * Bluetooth replies; the two values must differ.
     */
    private static final int PERM_SD_RW_REQ_CODE = 0x101;
    private static final int PERM_BLE_REQ_CODE = 0x102;

    private OnSDRWPermissionsListener onSDRWListener;
    private OnBLEPermissionsListener onBLEListener;

    private PermissionsManager() {
    }

    public static PermissionsManager getInstance() {
        return PermissionsManagerHolder.permissionsManager;
    }

    /**
     * The holder class defers creating the instance until getInstance() first runs, and class
     * initialization makes that creation happen once.
     */
    private static class PermissionsManagerHolder {
        private final static PermissionsManager permissionsManager = new PermissionsManager();
    }

    public void setOnSDRWListener(OnSDRWPermissionsListener onSDRWListener) {
        this.onSDRWListener = onSDRWListener;
    }

    public void setOnBLEListener(OnBLEPermissionsListener onBLEListener) {
        this.onBLEListener = onBLEListener;
    }

    /**
     * 检查SD卡读写权限
     */
    public boolean checkSDRWPermissionsIsGranted(Context context) {
        String[] permissionsArr = getSDRWPermissions();
        // Before Android M permissions are granted at install, so both checks report true without
        // asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Up to Q the read and write runtime permissions decide; after Q only all-files access
        // counts.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            return checkAllPermissionsGranted(context, permissionsArr);
        } else {
            return Environment.isExternalStorageManager();
        }
    }

    /**
     * 检查蓝牙权限
     */
    public boolean checkBLEPermissionsIsGranted(Context context) {
        String[] permissionsArr = getBLEPermissions();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return checkAllPermissionsGranted(context, permissionsArr);
    }

    /**
     * 检测并申请SD卡存储读写权限
     *
     * @param showRsId 功能描述资源id
     */
    public void checkSDRWPermissions(Activity activity, int showRsId) {
        // Before M no request is made and the listener is not called, so callers get no callback
        // on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        String[] permissionsArr = getSDRWPermissions();

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (!checkAllPermissionsGranted(activity, permissionsArr)) {
                // The answer arrives later in the Activity's onRequestPermissionsResult, which has
                // to pass it on to this class's method of the same name.
                activity.requestPermissions(permissionsArr, PERM_SD_RW_REQ_CODE);
            } else {
                if (onSDRWListener != null) {
                    // This callback fires during the call itself, so the listener has to be set
                    // beforehand to hear it.
                    onSDRWListener.onSDRWResult(true, -1);
                }
            }
        } else {
            // All-files access has no runtime request dialog, so the user is asked to grant it in
            // settings. When it is already granted, the listener gets (true, -1).
            if (!Environment.isExternalStorageManager()) {
                // The explanation text is a format string filled with the feature name given by
                // showRsId.
                String showText = String.format(activity.getResources().getString(R.string.tip_ge_11_file_manage),
                        activity.getResources().getString(showRsId));
                showPermissionsExplainDialog(activity, showText, PERM_SD_RW_REQ_CODE);
            } else if (onSDRWListener != null) {
                onSDRWListener.onSDRWResult(true, -1);
            }
        }

    }

    /**
     * 检测蓝牙权限，并申请
     */
    public void checkBLEPermissions(Activity activity) {
        String[] permissionsArr = getBLEPermissions();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (!checkAllPermissionsGranted(activity, permissionsArr)) {
            activity.requestPermissions(permissionsArr, PERM_BLE_REQ_CODE);
        } else {
            if (onBLEListener != null) {
                onBLEListener.onBLEResult(true, -1);
            }
        }
    }

    /**
     * Request codes other than the two defined here are ignored, so results of the Activity's own
     * requests can be passed through unharmed.
     */
    public void onRequestPermissionsResult(Activity activity, int showRsId, int reqCode, int[] grantResults) {
        switch (reqCode) {
            case PERM_SD_RW_REQ_CODE:         //SD卡读写权限
                onSDRWResult(activity, showRsId, grantResults);
                break;
            case PERM_BLE_REQ_CODE:           //蓝牙通信权限
                onBLEResult(activity, showRsId, grantResults);
                break;
        }
    }

    /**
     * 权限申请结果
     */
    private void onSDRWResult(Activity activity, int showRsId, int[] grantResults) {
        // Example: results {GRANTED, DENIED} give false, so the dialog explains the storage need
        // instead of the listener being called.
        boolean isAllGranted = checkAllPermissionsGranted(grantResults);
        if (isAllGranted) {
            if (onSDRWListener != null) {
                onSDRWListener.onSDRWResult(true, -1);
            }
        } else {
            String showText = String.format(activity.getResources().getString(R.string.tip_le_10_file_rw),
                    activity.getResources().getString(showRsId));
            showPermissionsExplainDialog(activity, showText, PERM_SD_RW_REQ_CODE);
        }
    }

    private void onBLEResult(Activity activity, int showRsId, int[] grantResults) {
        boolean isAllGranted = checkAllPermissionsGranted(grantResults);
        if (isAllGranted) {
            if (onBLEListener != null) {
                onBLEListener.onBLEResult(true, -1);
            }
        } else {
            String showText = String.format(activity.getResources().getString(R.string.tip_le_11_ble),
                    activity.getResources().getString(showRsId));
            showPermissionsExplainDialog(activity, showText, PERM_BLE_REQ_CODE);
        }
    }

    /**
     * Listeners are attached after showDialog(), and each button checks reqCode to decide which
     * listener is told.
     */
    private void showPermissionsExplainDialog(Activity activity, String showText, int reqCode) {
        CustomCommonConfirmThreeDialog dialog = new CustomCommonConfirmThreeDialog(activity, activity.getString(R.string.tip_262),
                showText, R.color.color_gray_4E4E4E, true, false, -1);
        dialog.setCancelBtnText(activity.getString(R.string.cancel));
        dialog.setConfirmBtnText(activity.getString(R.string.tip_216));
        dialog.setCancel(true, true);
        dialog.setMessageGravity(Gravity.CENTER);
        dialog.showDialog();
        dialog.setCancelClickListener(() -> {
            if (reqCode == PERM_SD_RW_REQ_CODE) {
                if (onSDRWListener != null) {
                    onSDRWListener.onSDRWResult(false, 0);
                }
            }
            if (reqCode == PERM_BLE_REQ_CODE) {
                if (onBLEListener != null) {
                    onBLEListener.onBLEResult(false, 0);
                }
            }
        });

        dialog.setConfirmClickListener(() -> {
            if (reqCode == PERM_SD_RW_REQ_CODE) {
                // Storage goes to the all-files settings page and Bluetooth to the app's own
                // settings; the listener hears (false, 1) at once, before the user changes
                // anything, so a fresh check is needed on return.
                SettingUtils.toAndroid11PermissionSetting(activity);
                if (onSDRWListener != null) {
                    onSDRWListener.onSDRWResult(false, 1);
                }
            }
            if (reqCode == PERM_BLE_REQ_CODE) {
                SettingUtils.toSelfSetting(activity);
                if (onBLEListener != null) {
                    onBLEListener.onBLEResult(false, 1);
                }
            }
        });
    }

    /**
     * 检查PermissionS是否都授予
     */
    public boolean checkAllPermissionsGranted(int[] grants) {
        // An empty array counts as not granted; a cancelled request delivers empty results.
        if (grants.length == 0) {
            return false;
        }
        for (int grant : grants) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查参数指定的PermissionS是否都授予
     */
    private boolean checkAllPermissionsGranted(Context context, String[] permissions) {
        // checkSelfPermission exists from M on; every caller returns early before M, so this runs
        // only on newer versions.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private String[] getSDRWPermissions() {
        // Up to Q two runtime permissions; after Q the single all-files permission, which is
        // granted in settings rather than by a request dialog.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ? new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE};
    }

    public static String[] getBLEPermissions() {
        // Below Android 12 the legacy Bluetooth permissions plus location are asked for; from 12
        // on the three Bluetooth-specific permissions replace them.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? getBLE11Perms() : getBLE12Perms();

    }

    /**
     * 获取Android11及以下的权限
     */
    public static String[] getBLE11Perms() {
        return new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    }

    /**
     * 获取Android12以后的权限
     */
    public static String[] getBLE12Perms() {
        return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT};
    }

    public interface OnSDRWPermissionsListener {
        void onSDRWResult(boolean isGranted, int result);
    }

    public interface OnBLEPermissionsListener {
        void onBLEResult(boolean isGranted, int result);
    }
}
