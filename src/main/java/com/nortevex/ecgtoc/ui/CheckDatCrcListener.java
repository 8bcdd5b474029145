/*
 * Relays the progress and outcome of CheckDatCRCTask to HomeActivityNew, moving each callback onto
 * the UI thread. Progress advances the static upload dialog, success starts the next action and
 * reports, and an error shows a failed-upload dialog.
 */
package com.nortevex.ecgtoc.ui;

import com.nortevex.ecgtoc.task.CheckDatCRCTask;

class CheckDatCrcListener implements CheckDatCRCTask.OnCheckResultListener{

    final HomeActivityNew activity;

    CheckDatCrcListener(HomeActivityNew activity ) {
        this.activity = activity;
    }

    @Override
    public void onProgressChange(int progress) {
        activity.runOnUiThread(() -> {
            if (HomeActivityNew.fillUploadDialog != null) {
                // 校验进度占总进度的 85%~90%
                int toFillNum = (progress * 5/100) + 85;
                HomeActivityNew.fillUploadDialog.setToFillProgress(toFillNum);
            }
        });
    }

    @Override
    public void onCheckResult(boolean succ) {
        activity.runOnUiThread(() -> {
            if (succ) {
                activity.startDianYiDianAction();
                activity.reportCRCLeave();
            }
        });
    }

    @Override
    public void onError() {
        activity.runOnUiThread(() -> {
            activity.showUploadResultDialog(false,true,false );
        });
    }
}
