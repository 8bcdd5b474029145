// Stand-in for the AMap location SDK (AMapLocationClient), written for this project.
// Each startLocation reports the newest last-known fix of the platform LocationManager, if any.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class AMapLocationClient {
    private final LocationManager manager;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void updatePrivacyShow(Context context, boolean show, boolean contains) {
    }

    public static void updatePrivacyAgree(Context context, boolean agree) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        Location best = null;
        try {
            for (String p : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(p);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        } catch (SecurityException e) {
            // no location permission: nothing to report
        }
        if (best != null && listener != null) listener.onLocationChanged(new AMapLocation(best));
    }

    public void stopLocation() {
    }

    public void onDestroy() {
        listener = null;
    }
}
