/*
 * Shows a fixed success screen after a device-return request is submitted. On leaving, it posts a
 * tab-refresh event and goes back to the main activity. The toolbar's back button is hidden, so
 * the confirm button and the system back key both leave through backPage, which is what sends the
 * event.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.event.RefreshTabDataEvent;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.utils.ActivityCollector;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.ecgtoc.utils.eventbus.C;

/**
 * 设备寄回提交结果界面
 */
public class DeviceBackSubmitResultActivity extends BaseActivity {
    /**
     * Views bound by the generated binding for this layout; the result area shows one icon, a
     * title, a subtitle and the confirm button.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_upload_result)
    LinearLayout llUploadResult;
    @BindView(R.id.iv_tip)
    ImageView ivTip;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_sub_tip)
    TextView tvSubTip;
    @BindView(R.id.btn_confirm)
    TextView btnConfirm;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_device_back_submit_result;
    }

    @Override
    public void initView() {
        // initToolBar also fills the result area with the success text, so no other setup is done
        // in initData or initEvent.
        initToolBar();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @OnClick(R.id.btn_confirm)
    public void onViewClicked() {
        // Confirm leaves through backPage so the refresh event is sent before the screen closes.
        backPage();
    }

    @Override
    public void onBackPressed() {
        backPage();
        // backPage runs first so the event and the return to the main activity happen before the
        // default back handling.
        super.onBackPressed();
    }

    //==============================基础配置区域===========================

    @Override
    protected boolean isRegisteredEventBus() {
        // This screen only sends events through sendData and subscribes to none, so it stays off
        // the event bus.
        return false;
    }

    //==============================逻辑处理区域===========================

    private void backPage(){
        //通知刷新标签页数据
        sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA,new RefreshTabDataEvent(2));
        // After sending RefreshTabDataEvent(2) under REFRESH_TAB_FRAGMENT_DATA, control goes back
        // to the main activity and this screen finishes.
        ActivityCollector.backMainActivity();
        finish();
    }

    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_50));

        //显示提交成功的内容
        uploadSuccessResult(getString(R.string.tip_50),getString(R.string.tip_51),getString(R.string.confirm));

        // The handler is installed on a button that is hidden just below, so users leave through
        // backPage instead.
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //控制左边按钮不显示
        toolbarHelper.getToolbarLeftIb().setVisibility(View.GONE);
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void uploadFailResult(String tip, String subTip, String btn) {
        try {
            ivTip.setImageResource(R.drawable.img_upload_fail);
            tvTip.setText(tip);
            tvSubTip.setText(subTip);
            btnConfirm.setText(btn);
        } catch (Exception e) {
            SDCardUtil.writeBleLog("DeviceBackSubmitResultActivity uploadFailResult方法出现异常===" + e.getMessage(), Constants.BLE_OTHER_LOG);
        }
    }

    private void uploadSuccessResult(String tip, String subTip, String btn) {
        // Any exception while filling the views is written to the log file under BLE_OTHER_LOG
        // instead of being thrown, leaving the layout's defaults in place.
        try {
            ivTip.setImageResource(R.drawable.img_upload_success);
            tvTip.setText(tip);
            tvSubTip.setText(subTip);
            btnConfirm.setText(btn);
        } catch (Exception e) {
            SDCardUtil.writeBleLog("DeviceBackSubmitResultActivity uploadSuccessResult方法出现异常===" + e.getMessage(), Constants.BLE_OTHER_LOG);
        }
    }
}
