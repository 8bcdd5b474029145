/*
 * Exposes the native ecgfilter library's functions as instance methods on one shared FilterUtil
 * object. The static block loads the library when the class initializes, and getInstance creates
 * the object on first use. Most calls take a channel number; the data calls pass an int array in
 * and get an int array back.
 */
package com.nortevex.ecgalgorithm;

public class FilterUtil {

    // Bindings into the native ecgfilter library
    public native int initECGFilter(int dwDataFreq);
    public native int[] getECGDataCh1(int chl,int[]data);
    public native int[] getECGDataCh2(int chl,int[]data);
    public native int[] getECGDataCh3(int chl,int[] data);
    public native int[] getECGDataResp(int chl,int[] data);
    public native int getHeartRate(int chl);
    public native int getRespRate(int chl);
    public native void putECGFilter(int chl);
    public native void resetFilter(int chl);
    public native String GetAlgVer();

    public native int getECGFilter(int chl);
    public native int setSignalSreq(int seq,int requse);
    public native int regetfilter(int seq,int leadoff);

    static {
        System .loadLibrary("ecgfilter");
    }

    public static FilterUtil Instance;
    private FilterUtil() {

    }
    public static FilterUtil getInstance() {
        // Instance is checked once without the lock and again inside it, so a thread that waited
        // on the lock reuses the object another thread just created.
        if (Instance == null) {
            synchronized (FilterUtil.class) {
                if (Instance == null) {
                    Instance = new FilterUtil();
                }
            }
        }
        return Instance;
    }
}
