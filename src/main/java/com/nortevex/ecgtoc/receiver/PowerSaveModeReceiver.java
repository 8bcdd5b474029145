/*
 * Each time this broadcast arrives, logs whether the system is in power-save mode and, if it is,
 * shows the tip_12 toast.
 */
package com.nortevex.ecgtoc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.ToastUtils;

public class PowerSaveModeReceiver extends BroadcastReceiver {

    public void onReceive(final Context context, final Intent intent) {
        // The PowerManager is asked for the mode on every broadcast, so the check reflects the
        // state when the broadcast is handled.
        final PowerManager powerManager =  (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        DebugLog.e("省电或超级省电模式==="+powerManager.isPowerSaveMode());

        if(powerManager.isPowerSaveMode()){
            //省电模式下提示用户
            ToastUtils.showToast(context, LocalApplication.getInstance().getResources().getString(R.string.tip_12));
        }
    }
}
