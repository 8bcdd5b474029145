/*
 * Holds three public values for ECG drawing: a first timestamp, a total count and an isEnough
 * flag, with no logic.
 */
package com.nortevex.ecgtoc.bean.ecg;

public class DrawEcgData {
    public long firtTime;
    public long totalCount;
    public boolean isEnough;
}
