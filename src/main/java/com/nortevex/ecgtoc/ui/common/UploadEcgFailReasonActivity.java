/*
 * Shows why an ECG upload may have failed, using values passed in the launching intent: Bluetooth
 * status, battery percent and progress percent. The labels for the battery and progress lines
 * depend on whether the current order's device model is TER012. Every way out (the toolbar arrow,
 * the system back button and the try-again text) goes through backToHomePage. That method sets a
 * static flag on whichever home fragment class BuildConfig.newVersion selects, then finishes.
 */
package com.nortevex.ecgtoc.ui.common;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortevex.ecgtoc.BuildConfig;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.ui.fragment.HomeFragment;
import com.nortevex.ecgtoc.ui.fragment.HomeFragment_New;
import com.nortevex.ecgtoc.widget.ToolbarHelper;

/**
 * 上傳心電圖失敗原因提醒頁面
 */
public class UploadEcgFailReasonActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_upload_fail_reason_one)
    TextView tvUploadFailReasonOne;
    @BindView(R.id.tv_upload_fail_reason_two)
    TextView tvUploadFailReasonTwo;
    @BindView(R.id.tv_upload_fail_reason_three)
    TextView tvUploadFailReasonThree;
    @BindView(R.id.tv_try_again)
    TextView tvTryAgain;


    /**
     * Extra keys that callers must use when putting the values read in initData.
     */
    public static String batteryValueStr = "batteryValue";
    public static String progressValueStr = "progressValue";
    public static String bluetoothStatusStr = "bluetoothStatus";

    private float batteryValue;
    private int progressValue;
    private boolean bluetoothStatus;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_upload_ecg_fail_reason;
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
        // Missing extras fall back to 0 and false, so the page still renders with zero values.
        progressValue = getIntent().getIntExtra(progressValueStr, 0);
        batteryValue = getIntent().getFloatExtra(batteryValueStr, 0);
        bluetoothStatus = getIntent().getBooleanExtra(bluetoothStatusStr,false);

        // The Bluetooth status is shown as a digit, for example true becomes "(1)" after the
        // tip_428 text.
        tvUploadFailReasonOne.setText(getString(R.string.tip_428)+"("+(bluetoothStatus ? "1" : "0")+")");

        if (isTer012()) {
            // batteryValue is a float, so concatenation prints a decimal: 45 becomes "(45.0%)",
            // while the int progress prints as "(80%)".
            tvUploadFailReasonTwo.setText(getString(R.string.tip_248) + "(" + batteryValue + "%)");
            tvUploadFailReasonThree.setText(getString(R.string.tip_249) + "(" + progressValue + "%)");
        } else {
            tvUploadFailReasonTwo.setText(getString(R.string.tip_250) + "(" + batteryValue + "%)");
            tvUploadFailReasonThree.setText(getString(R.string.tip_251) + "(" + progressValue + "%)");
        }
    }

    @Override
    public void initEvent() {

    }


    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_252));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToHomePage();
            }
        });
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }

    /**
     * 當前訂單的設備型號是否是 TER012
     */
    private boolean isTer012() {
        // The order held by the application is preferred; OrderManager's current order is used
        // only when that is null.
        OrderData currentOrderData = LocalApplication.getInstance().getCurrentOrderData();
        if (currentOrderData == null) {
            currentOrderData = OrderManager.getInstance().getCurOrderData();
        }
        if (currentOrderData != null) {
            Log.e("reasonActivity", "currentOrder:" + currentOrderData.getDeviceModelNo());
        }
        // Exact, case-sensitive comparison of the model number; with no order at all the result is
        // false and the non-TER012 labels are used.
        if (currentOrderData != null && "TER012".equals(currentOrderData.getDeviceModelNo())) {
            return true;
        }
        return false;
    }


    private void backToHomePage() {
        // The build flag chooses which home fragment class receives the flag, so the matching
        // fragment can tell it was returned to from this page.
        if (BuildConfig.newVersion) {
            HomeFragment_New.IS_UPLOAD_FAIL_PAGE_TO_BACK = true;
        } else {
            HomeFragment.IS_UPLOAD_FAIL_PAGE_TO_BACK = true;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first; the flag is still set afterwards so the home page sees
        // it.
        super.onBackPressed();
        backToHomePage();
    }

    @OnClick(R.id.tv_try_again)
    public void onViewClicked() {
        backToHomePage();
    }
}
