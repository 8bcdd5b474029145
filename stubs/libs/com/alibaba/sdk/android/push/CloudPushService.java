// Stand-in for the Aliyun push SDK (CloudPushService), written for this project.
// No push channel is opened; registering and binding succeed locally under a device id made once
// per process.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class CloudPushService {
    private final String deviceId = UUID.randomUUID().toString().replace("-", "");

    public String getDeviceId() {
        return deviceId;
    }

    public void register(Context context, CommonCallback callback) {
        if (callback != null) callback.onSuccess(deviceId);
    }

    public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
        if (callback != null) callback.onSuccess(TextUtils.join(",", tags));
    }
}
