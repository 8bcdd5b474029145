/*
 * Carries fill progress as text plus a count. The one-argument constructor leaves toFillCount at
 * 0, so an unset count looks the same as a real zero; the two-argument constructor sets both.
 * Either value can be changed afterwards through its setter.
 */
package com.nortevex.ecgtoc.event;

public class ToFillEcgDataPercentEvent {
    private String toFillPerCent;
    private int toFillCount;

    public int getToFillCount() {
        return toFillCount;
    }

    public void setToFillCount(int toFillCount) {
        this.toFillCount = toFillCount;
    }

    public String getToFillPerCent() {
        return toFillPerCent;
    }

    public void setToFillPerCent(String toFillPerCent) {
        this.toFillPerCent = toFillPerCent;
    }

    public ToFillEcgDataPercentEvent(String toFillPerCent){
        this.toFillPerCent = toFillPerCent;
    }
    public ToFillEcgDataPercentEvent(String toFillPerCent, int  toFillCount){
        this.toFillPerCent = toFillPerCent;
        this.toFillCount = toFillCount;
    }

}
