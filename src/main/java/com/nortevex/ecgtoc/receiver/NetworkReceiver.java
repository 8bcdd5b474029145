/*
 * Reacts to connectivity broadcasts. Each CONNECTIVITY_ACTION intent logs the connection state
 * read from NetworkUtil, and a toast is shown only when that state is disconnected.
 */
package com.nortevex.ecgtoc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.ToastUtils;

/**
 * 网络状态变化的广播: logs each connectivity change and tells the user when the network is lost.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        // The state comes from NetworkUtil, not from the intent's extras.
        boolean connected = NetworkUtil.isConnected();
        DebugLog.e(NetworkReceiver.class.getSimpleName(), "网络状态变化，是否连接：" + connected);
        // A regained connection is only logged; nothing is shown to the user.
        if (!connected) {
            ToastUtils.showToast(context, context.getResources().getString(R.string.network_is_not_available));
        }
    }
}
