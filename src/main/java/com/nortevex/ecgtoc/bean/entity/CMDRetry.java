package com.nortevex.ecgtoc.bean.entity;

/**
 * A command sent with retries, keyed by its sequence number: the bytes to resend, the log text,
 * how often it was sent, when it was first sent and whether it was answered (result 1).
 */
public class CMDRetry {

    private byte[] cmd;
    private String logStr;
    private int count;
    private long timestamp;
    private int result;

    public byte[] getCmd() {
        return cmd;
    }

    public void setCmd(byte[] cmd) {
        this.cmd = cmd;
    }

    public String getLogStr() {
        return logStr;
    }

    public void setLogStr(String logStr) {
        this.logStr = logStr;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
