package com.nortevex.ecgtoc.bean.entity;

/**
 * A parsed piece of ECG data covering sequence range [start, end): raw bytes for the file
 * parser or sample points for the ECG parser.
 */
public class EcgOffset {

    private long start;
    private long end;
    private byte[] data;
    private int[] points;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int[] getPoints() {
        return points;
    }

    public void setPoints(int[] points) {
        this.points = points;
    }
}
