/*
 * Wraps android.util.Log with a level filter, tags taken from the calling class, and call-site
 * text, and sends domain logs to files. Each level method returns early unless its Log level
 * constant is above DEBUG_LEVEL; the Object overloads take their tag from the caller found on the
 * stack. writeTempLog appends timestamped lines to a per-order file in the app's files directory,
 * keeps the order id in preferences so it can delete the previous order's file, and readTempLog
 * reads that same file back. The write*Log methods pass messages to SDCardUtil.writeBleLog with a
 * target taken from Constants or com.nortevex.ble.utils.SDCardUtil.
 */
package com.nortevex.ecgtoc.utils;

import android.util.Log;

import com.nortevex.ecgtoc.bean.dao.TempOrder;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.manager.TempOrderDataManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述：Log统一管理类<br>
 */
@SuppressWarnings("ALL")
public final class LogUtils {
    // 日志级别：只输出级别高于该值的日志
    public static int DEBUG_LEVEL;
    public static final boolean DEBUG_SYSOUT = false;

    /**
     * Throws on construction, including through reflection, because the class is only used through
     * its static methods.
     */
    private LogUtils() {
        throw new Error("Do not need instantiate!");
    }

    /**
     * An unassigned static int is 0, so by default every level passes; with DEBUG_LEVEL set to
     * Log.DEBUG (3), v and d return early while i, w, e and wtf still log.
     */
    public static void v(final Object obj) {
        if (android.util.Log.VERBOSE <= DEBUG_LEVEL)
            return;
        // The tag is the calling class from getClassName; a null object logs the text "obj ==
        // null".
        android.util.Log.v(getClassName(), obj != null ? obj.toString()
                : "obj == null");
    }

    /**
     * 临时日志记录
     */
    public static String readTempLog() {
        // Returns an empty string when there is no current order or when the file cannot be read.
        StringBuffer sb = new StringBuffer();
        TempOrder tempOrder = TempOrderDataManager.getInstance().getCurTempOrder();
        if (tempOrder != null) {
            String tempOrderID = tempOrder.getId() + "";
            File path = LocalApplication.getInstance().getFilesDir();
            // The file name is built as in writeTempLog, by appending the order id and ".txt" to
            // the files directory path string; the two methods must build it the same way.
            File file = new File(path.getPath() + tempOrderID + ".txt");
            try {
                BufferedReader bufferedReader = new BufferedReader(
                        new FileReader(file));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine strips line breaks and none are added back, so all entries come
                    // back joined into one string.
                    sb.append(line);
                }
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static void writeTempLog(String tag, char level, String message) {
        try {
            TempOrder tempOrder = TempOrderDataManager.getInstance().getCurTempOrder();
            if (tempOrder != null) {
                String tempOrderID = tempOrder.getId() + "";
                // The preference LOG_TEMP_ORDERID records which order's file was last written; the
                // first call only stores the id.
                String lastTempOrderID = PreferencesManager.getInstance().getString("LOG_TEMP_ORDERID", null);
                if (lastTempOrderID == null) {
                    PreferencesManager.getInstance().putString("LOG_TEMP_ORDERID", tempOrderID);
                } else if (!lastTempOrderID.equals(tempOrderID)) {
                    //是否存在上一次的日志记录文件
                    File lastFile = new File(LocalApplication.getInstance().getFilesDir().getPath() + lastTempOrderID + ".txt");
                    // When the order changes, the previous order's file is deleted before the new
                    // id is stored.
                    if (lastFile.exists()) {
                        lastFile.delete();
                    }
                    PreferencesManager.getInstance().putString("LOG_TEMP_ORDERID", tempOrder.getId() + "");
                }

                File path = LocalApplication.getInstance().getFilesDir();
                File file = new File(path.getPath() + tempOrderID + ".txt");
                // Echoes to logcat: 'e' logs as error, and any other character, including 'd',
                // logs as debug; this echo obeys DEBUG_LEVEL, but the file write below does not.
                switch (level) {
                    case 'd':
                        LogUtils.d(tag, message);
                        break;
                    case 'e':
                        LogUtils.e(tag, message);
                        break;
                    default:
                        LogUtils.d(tag, message);
                        break;
                }

                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                // FileWriter opens in append mode; a newline comes before each entry, so the file
                // begins with an empty line, and each entry holds the yyyy-MM-dd HH:mm:ss time,
                // tag and message separated by tabs.
                BufferedWriter bufferedWriter = new BufferedWriter(
                        new FileWriter(file, true));
                try {
                    String currentTime = sdf.format(new Date());
                    bufferedWriter.newLine();
                    bufferedWriter.write(currentTime + "\t" + tag + "\t" + message);
                } finally {
                    // The writer is closed even when a write fails; the IOException still reaches
                    // the outer catch, which prints it.
                    bufferedWriter.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void d(final Object obj) {
        if (android.util.Log.DEBUG <= DEBUG_LEVEL)
            return;
        android.util.Log.d(getClassName(), obj != null ? obj.toString()
                : "obj == null");
    }

    public static void i(final Object obj) {
        if (android.util.Log.INFO <= DEBUG_LEVEL)
            return;
        android.util.Log.i(getClassName(), obj != null ? obj.toString()
                : "obj == null");
    }

    public static void w(final Object obj) {
        if (android.util.Log.WARN <= DEBUG_LEVEL)
            return;
        android.util.Log.w(getClassName(), obj != null ? obj.toString()
                : "obj == null");
    }

    public static void e(final Object obj) {
        if (android.util.Log.ERROR <= DEBUG_LEVEL)
            return;
        android.util.Log.e(getClassName(), obj != null ? obj.toString()
                : "obj == null");
    }

    /**
     * What a Terrible Failure: Report a condition that should never happen.
     * The error will always be logged at level ASSERT with the call stack.
     * Depending on system configuration, a report may be added to the.
     * DropBoxManager and/or the process may be terminated immediately with an.
     * error dialog.
     *
     * @param obj
     */
    public static void wtf(final Object obj) {
        // Log.ASSERT is 7, the highest level, so wtf is skipped only when DEBUG_LEVEL is 7 or
        // more.
        if (android.util.Log.ASSERT <= DEBUG_LEVEL)
            return;
        android.util.Log.wtf(getClassName(), obj != null ? obj.toString()
                : "obj == null");
    }

    /**
     * The tagged overloads use the caller's tag with the same level filter as the Object
     * overloads.
     */
    public static void v(String tag, String msg) {
        if (android.util.Log.VERBOSE <= DEBUG_LEVEL)
            return;
        android.util.Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (android.util.Log.DEBUG <= DEBUG_LEVEL)
            return;
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (android.util.Log.INFO <= DEBUG_LEVEL)
            return;
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (android.util.Log.WARN <= DEBUG_LEVEL)
            return;
        android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (android.util.Log.ERROR <= DEBUG_LEVEL)
            return;
        android.util.Log.e(tag, msg);
    }

    /**
     * What a Terrible Failure: Report a condition that should never happen.
     * The error will always be logged at level ASSERT with the call stack.
     * Depending on system configuration, a report may be added to the.
     * DropBoxManager and/or the process may be terminated immediately with an.
     * error dialog.
     *
     * @param tag
     * @param msg
     */
    public static void wtf(String tag, String msg) {
        if (android.util.Log.ASSERT <= DEBUG_LEVEL)
            return;
        android.util.Log.wtf(tag, msg);
    }

    /**
     * print the method and line.
     */
    public static void print() {
        if (android.util.Log.VERBOSE <= DEBUG_LEVEL)
            return;
        android.util.Log.v(getClassName(), callMethodAndLine());
    }

    /**
     * print the method and line.
     */
    public static void print(Object msg) {
        if (android.util.Log.DEBUG <= DEBUG_LEVEL)
            return;
        // The message and call site are joined by a spacer; a null msg is replaced by " ##" and a
        // spacer.
        android.util.Log.d(getClassName(), (msg != null ? msg.toString()
                + "                    ----    " : " ##"
                + "                 ----    ")
                + callMethodAndLine());
    }

    /**
     * print the method and line.
     */
    public static void printError(Object msg) {
        if (android.util.Log.ERROR <= DEBUG_LEVEL)
            return;
        android.util.Log.e(getClassName(), (msg != null ? msg.toString()
                + "                    ----    " : " ##"
                + "                     ----    ")
                + callMethodAndLine());
    }

    /**
     * print the method and line.
     */
    public static void printCallHierarchy() {
        if (android.util.Log.VERBOSE <= DEBUG_LEVEL)
            return;
        android.util.Log.v(getClassName(), callMethodAndLine()
                + getCallHierarchy());
    }

    /**
     * print the method and line.
     */
    public static void printMyLog(Object msg) {
        if (android.util.Log.DEBUG <= DEBUG_LEVEL)
            return;
        // Same as print(Object), but with the fixed tag MYLOG instead of the caller's class.
        android.util.Log.d("MYLOG", (msg != null ? msg.toString()
                + "                    ----    " : " ##"
                + "                 ----    ")
                + callMethodAndLine());
    }

    /**
     * get the hierarchy of the method.
     *
     * @return String
     */
    private static String getCallHierarchy() {
        // Index 0 is this method and 1 is printCallHierarchy, so the loop starts at 2, the code
        // that called printCallHierarchy, and walks to the bottom of the stack, putting a carriage
        // return and tab before each frame.
        StackTraceElement[] elements = new Exception().getStackTrace();
        String callHierarchy = "";
        for (int i = 2; i < elements.length; i++) {
            callHierarchy = callHierarchy + "\r\t" + elements[i].getClassName()
                    + elements[i].getMethodName() + "():"
                    + elements[i].getLineNumber();
        }
        return callHierarchy;
    }

    private static String getClassName() {
        // Index 0 is getClassName, 1 is the LogUtils method that called it, and 2 is that method's
        // caller, so the tag is right only when a public LogUtils method calls this directly.
        StackTraceElement[] elements = new Exception().getStackTrace();
        String callerClazzName = elements[2].getClassName();
        return callerClazzName;
    }

    /**
     * get the calling method and its line.
     *
     * @return String
     */
    private static String callMethodAndLine() {
        StackTraceElement e = new Exception().getStackTrace()[2];
        String callMethod;
        callMethod = "at " + e.getClassName();
        callMethod += e.getMethodName();
        callMethod += "(" + e.getFileName();
        callMethod += ":" + e.getLineNumber() + ")  ";
        return callMethod;
    }

    /**
     * 保存蓝牙命令
     */
    public static void writeCmdLog(String msg) {
        // This three-argument call also passes com.nortevex.ble.utils.SDCardUtil.currentMonitorNo;
        // the other writers below use the two-argument form.
        SDCardUtil.writeBleLog(msg, "蓝牙命令",
                com.nortevex.ble.utils.SDCardUtil.currentMonitorNo);
    }

    /**
     * 保存蓝牙命令
     */
    public static void writeSendCmdLog(String msg) {
        // Sending and receiving both go through writeCmdLog, so they share one command log and
        // differ only by the bracketed prefix.
        writeCmdLog("[发送]" + msg);
    }

    /**
     * 保存蓝牙命令
     */
    public static void writeReceiveCmdLog(String msg) {
        writeCmdLog("[接收]" + msg);
    }

    /**
     * 保存原始数据测试
     */
    public static void writeTestLog(String msg) {
        // Two-argument writers pass only a target from Constants or the BLE SDCardUtil, with no
        // monitor number.
        SDCardUtil.writeBleLog(msg, Constants.TEST_SRC_DATA_LOG);
    }

    /**
     * 保存其他日志
     */
    public static void writeOtherLog(String msg) {
        SDCardUtil.writeBleLog(msg, Constants.BLE_OTHER_LOG);
    }

    /**
     * 保存程序退出崩溃日志
     */
    public static void writeErrorLog(String msg) {
        SDCardUtil.writeBleLog(msg, Constants.CRASH_LOG);
    }

    /**
     * 数据发送到软件填孔队列情况
     */
    public static void writeFillLog(String msg) {
        SDCardUtil.writeBleLog(msg, Constants.FRAME_TO_FILL_ECG_DATA);
    }

    /**
     * 保存蓝牙连接
     */
    public static void writeConnectLog(String msg) {
        SDCardUtil.writeBleLog(msg, Constants.BLE_CONNECT_LOG);
    }

    /**
     * 保存升级过程
     */
    public static void writeHostUpdateLog(String msg) {
        SDCardUtil.writeBleLog(msg, com.nortevex.ble.utils.SDCardUtil.BLE_HOST_UPDATE_LOG);
    }

    /**
     * 保存心率变化
     */
    public static void writeHeartChangeLog(String msg) {
        // Heart-rate, data, app forward and back changes, and real-time messages all go to
        // STATE_MONITORING_LOG, so their lines are mixed in one log.
        SDCardUtil.writeBleLog(msg, com.nortevex.ble.utils.SDCardUtil.STATE_MONITORING_LOG);
    }

    /**
     * 保存数据变化
     */
    public static void writeDataChangeLog(String msg) {
        SDCardUtil.writeBleLog(msg, com.nortevex.ble.utils.SDCardUtil.STATE_MONITORING_LOG);
    }

    /**
     * 保存APP前进与后退变化
     */
    public static void writeAppFBLog(String msg) {
        SDCardUtil.writeBleLog(msg, com.nortevex.ble.utils.SDCardUtil.STATE_MONITORING_LOG);
    }

    /**
     * 保存实时变化
     */
    public static void writeMonitorLog(String msg) {
        SDCardUtil.writeBleLog(msg, com.nortevex.ble.utils.SDCardUtil.STATE_MONITORING_LOG);
    }

}
