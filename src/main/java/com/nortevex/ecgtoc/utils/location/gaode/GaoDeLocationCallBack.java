/*
 * Declares a single callback method that receives an AMapLocation from the AMap location library.
 */
package com.nortevex.ecgtoc.utils.location.gaode;

import com.amap.api.location.AMapLocation;

/**
 * description: 高德定位的回调
 */
public interface GaoDeLocationCallBack {

    void onLocationChanged(AMapLocation location);
}
