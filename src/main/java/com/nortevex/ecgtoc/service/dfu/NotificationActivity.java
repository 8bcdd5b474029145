/*
 * Works as a bounce screen for a notification tap, with no layout of its own (view id 0) and no
 * event-bus registration.
 */
package com.nortevex.ecgtoc.service.dfu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.ui.common.OperateDescActivity;

/**
 * Opened from a notification: when it is the task root, starts OperateDescActivity with the
 * notification's extras, then finishes itself.
 */
public class NotificationActivity extends BaseActivity {
    private static final String TAG = NotificationActivity.class.getSimpleName();

    @Override
    protected boolean isRegisteredEventBus() {


        return false;
    }

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    public void initView() {
        Log.e(TAG,"onCreate: NotificationActivity");
        // Only when this activity is the first one in its task does it relaunch into
        // OperateDescActivity in a new task.
        if (isTaskRoot()){
            final Intent parentIntent = new Intent(this, OperateDescActivity.class);
            parentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final Bundle extras = getIntent().getExtras();
            // Without extras nothing is launched; in every case finish() closes this activity.
            if (extras != null) {
                parentIntent.putExtras(extras);

                startActivity(parentIntent);
            }
        }
        finish();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }
}
