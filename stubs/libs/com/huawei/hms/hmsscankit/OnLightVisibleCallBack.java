// Stand-in for Huawei ScanKit (OnLightVisibleCallBack), written for this project.
package com.huawei.hms.hmsscankit;

public interface OnLightVisibleCallBack {
    void onVisibleChanged(boolean visible);
}
