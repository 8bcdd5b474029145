package com.nortevex.ecgtoc.utils;

/**
 * The phone's ROM family, told from its maker.
 */
public class OSUtil {

    public enum ROM_TYPE {
        MIUI, FLYME, OTHER
    }

    public static ROM_TYPE getRomType() {
        if (DeviceUtils.isXiaomi()) {
            return ROM_TYPE.MIUI;
        }
        if (DeviceUtils.isMeizu()) {
            return ROM_TYPE.FLYME;
        }
        return ROM_TYPE.OTHER;
    }
}
