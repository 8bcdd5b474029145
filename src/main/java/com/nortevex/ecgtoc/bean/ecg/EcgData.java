/*
 * Public holder of a point count plus two Integer arrays, queueArray for ECG values and breath,
 * which callers fill and read directly.
 */
package com.nortevex.ecgtoc.bean.ecg;

public class EcgData {
    public int pointNumber;

    //心电存放的数字
    public Integer[] queueArray;
    public Integer[] breath;

}
