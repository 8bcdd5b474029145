/*
 * Has the same four methods that NativeLocationUtils' LocationListener overrides, so each listener
 * event can be forwarded to one implementer.
 */
package com.nortevex.ecgtoc.utils.location.nativeLocation;

import android.location.Location;
import android.os.Bundle;

public interface NativeLocationCallBack {


    void onLocationChanged(Location location);

    void onStatusChanged(String provider, int status, Bundle extras);


    void onProviderEnabled(String provider);


    void onProviderDisabled(String provider);

}
