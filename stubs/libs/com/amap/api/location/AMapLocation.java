// Stand-in for the AMap location SDK (AMapLocation), written for this project.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location l) {
        super(l);
    }
}
