package com.nortevex.ecgtoc;

/**
 * Build settings of the app (written once; the Android build would generate it).
 */
public final class BuildConfig {
    /** true: the current home (HomeActivityNew / HomeFragment_New) that the live services and tasks use. */
    public static final boolean newVersion = true;
    /** 1 production, 2 test. */
    public static final int environment = 1;
}
