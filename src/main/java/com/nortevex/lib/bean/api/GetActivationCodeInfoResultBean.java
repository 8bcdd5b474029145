package com.nortevex.lib.bean.api;

import java.io.Serializable;
import java.util.List;

/**
 * An activation code's packages and the time (yyyy-MM-dd HH:mm:ss) it was activated.
 */
public class GetActivationCodeInfoResultBean implements Serializable {
    private String ActivationTime;
    private List<PackageItemDTO> PackageItem;

    public String getActivationTime() {
        return ActivationTime;
    }

    public List<PackageItemDTO> getPackageItem() {
        return PackageItem;
    }

    /**
     * One service of a package; PackageValue is in hours.
     */
    public static class PackageItemDTO implements Serializable {
        private String PackageCode;
        private String PackageName;
        private float PackageValue;

        public String getPackageCode() {
            return PackageCode;
        }

        public String getPackageName() {
            return PackageName;
        }

        public float getPackageValue() {
            return PackageValue;
        }
    }
}
