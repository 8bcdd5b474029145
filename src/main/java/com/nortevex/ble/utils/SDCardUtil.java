/*
 * Appends text lines to log files under an ECGTOC folder, on external storage when it is mounted
 * and under the system root directory otherwise, and reads such files back. Each write method
 * queues a task on the single-thread executor; the task resolves its folder through a
 * getExternal...Dir helper when it runs, creates the file if needed and appends to it. Every
 * folder helper builds its path with getExternalFileDir and turns any exception, a null path
 * included, into a null return, on which the queued line is dropped. The error-log methods flatten
 * a stack trace and its causes into one message before queuing it.
 */
package com.nortevex.ble.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SDCardUtil {
    public static final String BLE_CMD_FILE_NAME = "蓝牙命令";
    /**
     * A single worker thread runs submitted writes one at a time, so lines from separate calls to
     * the same file land in submission order.
     */
    public static ScheduledExecutorService writeLogScheduledExecutor = Executors.newScheduledThreadPool(1);
    /**
     * Unlike the constant above, these are non-final statics, so any code may reassign them at run
     * time.
     */
    public static String BLE_OTHER_LOG = "其他日志统计";
    public static String BLE_HOST_UPDATE_LOG = "主机升级日志";
    public static String STATE_MONITORING_LOG = "监测日志";
    public static String BLE_CONNECT_LOG = "蓝牙连接状态统计";
    public static String currentMonitorNo = "";

    /**
     * Writes to log.txt in today's dated folder and, unlike the other writers, does not echo the
     * text to DebugLog. The folder is looked up when the task runs, not when it is queued, so a
     * line queued just before midnight can land in the next day's folder.
     */
    public static void writeLog(final String str) {
        writeLogScheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File exDir = getExternalDateLogDir();
                    // No usable folder: the line is discarded without any error reaching the
                    // caller.
                    if (exDir == null) {
                        return;
                    }
                    File textFile = new File(exDir + File.separator + "log.txt");
                    if (!textFile.exists()) {
                        textFile.createNewFile();
                    }
                    // Append mode keeps earlier lines; each call opens and closes the file once,
                    // so nothing stays open between writes.
                    java.io.FileWriter writer = new java.io.FileWriter(textFile, true);
                    try {
                        // A new formatter per task, because SimpleDateFormat is not thread-safe.
                        String dataString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        // Each entry is the timestamp, a '|' and the text, so a multi-line message
                        // gets the prefix only on its first line.
                        writer.write(dataString + "|" + str + "\n");
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                } catch (IOException e) {
                    // Only IOException is caught here; any runtime exception ends up in the Future
                    // that submit returns, which is discarded, so it is not reported.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as writeLog(String) but echoes to DebugLog first and writes to <fileName>.txt in
     * today's dated folder; a null fileName gives the file name null.txt through string
     * concatenation.
     */
    public static void writeLog(final String str, final String fileName) {
        DebugLog.d(str);
        writeLogScheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File exDir = getExternalDateLogDir();
                    if (exDir == null) {
                        return;
                    }
                    File textFile = new File(exDir + File.separator + fileName + ".txt");
                    if (!textFile.exists()) {
                        textFile.createNewFile();
                    }
                    java.io.FileWriter writer = new java.io.FileWriter(textFile, true);
                    try {
                        String dataString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        writer.write(dataString + "|" + str + "\n");
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns ECGTOC/log/<today>, with the date text from TimeUtils.DEFAULT_DATE_SDF, creating it
     * when missing. If getExternalFileDir returns null, new File(null) throws, and the catch turns
     * that into a null return, as it does for any other failure.
     */
    public static File getExternalDateLogDir() {
        try {
            String dateString = TimeUtils.getCurDataString(new Date(), TimeUtils.DEFAULT_DATE_SDF);
            String dir = getExternalFileDir("log" + File.separator + dateString);
            File exDir = new File(dir);
            if (exDir.exists()) {
                return exDir;
            }
            if (exDir.mkdirs()) {
                return exDir;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Resolves the same log/<today> folder as getExternalDateLogDir, so writeBleLog(s, name) and
     * writeLog(s, name) append to one and the same file.
     */
    public static void writeBleLog(final String str, final String fileName) {
        DebugLog.d(str);
        writeLogScheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File exDir = getExternalBleLogDir();
                    if (exDir == null) {
                        return;
                    }
                    File textFile = new File(exDir + File.separator + fileName + ".txt");
                    if (!textFile.exists()) {
                        textFile.createNewFile();
                    }
                    java.io.FileWriter writer = new java.io.FileWriter(textFile, true);
                    try {
                        String dataString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        writer.write(dataString + "|" + str + "\n");
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Sends the message plus the full trace to the error-log file in today's folder. Since
     * printStackTrace already includes the "Caused by" sections, the loop below prints each cause
     * a second time, on its own. A null e makes printStackTrace throw; the catch prints that and
     * nothing is written.
     */
    public static void writeErrorLog(String message, Exception e) {
        DebugLog.d(message);
        try {
            StringBuffer stringBuffer = new StringBuffer();
            StringWriter error = new StringWriter();
            PrintWriter pw = new PrintWriter(error);
            e.printStackTrace(pw);
            Throwable cause = e.getCause();
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            pw.close();
            String stackTrace = error.toString();
            // The message is the first line and the trace follows, so only the message line gets
            // the timestamp prefix when the text is written.
            stringBuffer.append(message + "\n");
            stringBuffer.append(stackTrace);
            String log = stringBuffer.toString();
            writeLog(log, "错误日志统计");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    /**
     * Java picks the Exception overload for Exception arguments, so this one is reached by Errors
     * and other Throwables that are not Exceptions; the output is the same.
     */
    public static void writeErrorLog(String message, Throwable e) {
        DebugLog.d(message);
        try {
            StringBuffer stringBuffer = new StringBuffer();
            StringWriter error = new StringWriter();
            PrintWriter pw = new PrintWriter(error);
            e.printStackTrace(pw);
            Throwable cause = e.getCause();
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            pw.close();
            String stackTrace = error.toString();
            stringBuffer.append(message + "\n");
            stringBuffer.append(stackTrace);
            String log = stringBuffer.toString();
            writeLog(log, "错误日志统计");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Same as the two-argument form, but the caller chooses the file in today's folder.
     */
    public static void writeErrorLog(String message, Exception e, String fileName) {
        DebugLog.d(message);
        try {
            StringBuffer stringBuffer = new StringBuffer();
            StringWriter error = new StringWriter();
            PrintWriter pw = new PrintWriter(error);
            e.printStackTrace(pw);
            Throwable cause = e.getCause();
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            pw.close();
            String stackTrace = error.toString();
            stringBuffer.append(message + "\n");
            stringBuffer.append(stackTrace);
            String log = stringBuffer.toString();
            writeLog(log, fileName);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Writes into a per-order subfolder log/<today>/<orderNo>; a null or empty orderNo falls back
     * to log/<today>, the folder the two-argument writeBleLog uses.
     */
    public static void writeBleLog(final String str, final String fileName, final String orderNo) {
        DebugLog.d(str);
        writeLogScheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File exDir = getExternalBleLogDir(orderNo);
                    if (exDir == null) {
                        return;
                    }
                    File textFile = new File(exDir + File.separator + fileName + ".txt");
                    if (!textFile.exists()) {
                        textFile.createNewFile();
                    }
                    java.io.FileWriter writer = new java.io.FileWriter(textFile, true);
                    try {
                        String dataString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        writer.write(dataString + "|" + str + "\n");
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static File getExternalBleLogDir() {
        try {
            String dateString = TimeUtils.getCurDataString(new Date(), TimeUtils.DEFAULT_DATE_SDF);
            String dir = getExternalFileDir("log" + File.separator + dateString);

            if (dir == null) {
                dir = getExternalFileDir("log" + File.separator + dateString);
            }

            File exDir = new File(dir);
            if (exDir.exists()) {
                return exDir;
            }
            if (exDir.mkdirs()) {
                return exDir;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static File getExternalBleLogDir(String custodyOrderNo) {
        try {
            String dateString = TimeUtils.getCurDataString(new Date(), TimeUtils.DEFAULT_DATE_SDF);
            String dir;
            // TextUtils.isEmpty treats null and "" alike, so both skip the order subfolder.
            if (!TextUtils.isEmpty(custodyOrderNo)) {
                dir = getExternalFileDir("log" + File.separator + dateString + File.separator + custodyOrderNo);
                if (dir == null) {
                    dir = getExternalFileDir("log" + File.separator + dateString + File.separator + custodyOrderNo);
                }
            } else {
                dir = getExternalFileDir("log" + File.separator + dateString);
                if (dir == null) {
                    dir = getExternalFileDir("log" + File.separator + dateString);
                }
            }

            File exDir = new File(dir);
            if (exDir.exists()) {
                return exDir;
            }
            if (exDir.mkdirs()) {
                return exDir;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes to log/commonLog, a folder not split by date, so the same file keeps growing across
     * days.
     */
    public static void writeCommonLog(final String str, final String fileName) {
        DebugLog.d(str);
        writeLogScheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    File exDir = getExternalCommonLogDir();
                    if (exDir == null) {
                        return;
                    }
                    File textFile = new File(exDir + File.separator + fileName + ".txt");
                    if (!textFile.exists()) {
                        textFile.createNewFile();
                    }
                    java.io.FileWriter writer = new java.io.FileWriter(textFile, true);
                    try {
                        String dataString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        writer.write(dataString + "|" + str + "\n");
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Appends the bare text followed by a tab, with no timestamp and no newline, so consecutive
     * calls build one tab-separated line in <fileName>.txt in today's dated folder, found through
     * getExternalBleLogDir. Any exception inside the task, not just IOException, is caught and
     * printed.
     */
    public static void writeEcgLog(final String str, final String fileName) {
        DebugLog.d(str);

        try {
            writeLogScheduledExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        File exDir = getExternalBleLogDir();
                        if (exDir == null) {
                            return;
                        }
                        File textFile = new File(exDir + File.separator + fileName + ".txt");
                        if (!textFile.exists()) {
                            textFile.createNewFile();
                        }
                        java.io.FileWriter writer = new java.io.FileWriter(textFile, true);
                        try {
                            writer.write(str + "\t");
                            writer.flush();
                        } finally {
                            writer.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // This outer catch covers submit itself, which throws RejectedExecutionException once
            // the executor no longer accepts tasks.
            e.printStackTrace();
        }
    }

    /**
     * Builds ECGTOC/<dir> and tries to create it, returning its absolute path. On mounted storage
     * the path is returned even when mkdirs fails, so callers test exists() and call mkdirs()
     * again; on the other branch null is returned when creation fails.
     */
    public static String getExternalFileDir(String dir) {
        //1.判断SD卡是否存在
        String stroageState = "";
        try {
            stroageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {

        }

        // An empty state, left when the lookup above threw, also takes the else branch.
        if (Environment.MEDIA_MOUNTED.equals(stroageState)) { //SD卡挂载的
            //2.获取SD卡的根路径
            File exRootPath = new File(Environment.getExternalStorageDirectory(), "ECGTOC");
            if (!exRootPath.exists()) exRootPath.mkdirs();
            File exPath = new File(exRootPath, dir);
            //3.获取ECGTOC子路径
            if (!exPath.exists()) {
                exPath.mkdirs();
                exPath.mkdirs();
            }
            return exPath.getAbsolutePath();

        } else {
            //1.获取内部存储的根路径
            File exRootPath = new File(Environment.getRootDirectory(), "ECGTOC");
            if (!exRootPath.exists()) exRootPath.mkdirs();

            //2.获取ECGTOC子路径
            File exPath = new File(exRootPath, dir);
            if (!exPath.exists()) {
                boolean mkdirs = exPath.mkdirs();
                // The second mkdirs runs only when the first returned false; null is returned only
                // when both attempts return false.
                mkdirs = mkdirs || exPath.mkdirs();
                if (mkdirs)
                    return exPath.getAbsolutePath();
                else
                    return null;
            } else {
                return exPath.getAbsolutePath();
            }
        }

    }

    private static File getExternalCacheDir() {
        try {
            String dir = getExternalFileDir("cache");
            File exDir = new File(dir);
            if (exDir.exists()) {
                return exDir;
            }
            if (exDir.mkdirs()) {
                return exDir;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The parent of the dated folders and of the commonLog and ecg folders.
     */
    public static File getExternalLogDir() {
        try {
            String dir = getExternalFileDir("log");
            File exDir = new File(dir);
            if (exDir.exists()) {
                return exDir;
            }
            if (exDir.mkdirs()) {
                return exDir;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static File getExternalCommonLogDir() {
        try {
            String dir = getExternalFileDir("log" + File.separator + "commonLog");
            File exDir = new File(dir);
            if (exDir.exists()) {
                return exDir;
            }
            if (exDir.mkdirs()) {
                return exDir;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static File getExternalEcgLogDir() {
        try {
            String dir = getExternalFileDir("log" + File.separator + "ecg");
            File exDir = new File(dir);
            if (exDir.exists()) {
                return exDir;
            }
            if (exDir.mkdirs()) {
                return exDir;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null orderNo becomes the folder name "null" through string concatenation, unlike
     * getExternalBleLogDir(String), which falls back for null or empty.
     */
    public static File getExternalEcgLogDir(String orderNo) {
        try {
            String dir = getExternalFileDir("log" + File.separator + "ecg" + File.separator + orderNo);
            File exDir = new File(dir);
            if (exDir.exists()) {
                return exDir;
            }
            if (exDir.mkdirs()) {
                return exDir;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    // 读取外部SD卡下载目录
    public synchronized static File getExternalDownloadDir() {
        // Static synchronized methods share the SDCardUtil class lock, so this and
        // getExternalZipDir never run at the same time; the other folder helpers take no lock.
        try {
            String dir = getExternalFileDir("downLoad");
            File exDir = new File(dir);
            if (exDir.exists()) {
                return exDir;
            }
            if (exDir.mkdirs()) {
                return exDir;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    // 读取外部SD卡压缩包目录
    public synchronized static File getExternalZipDir() {
        try {
            String dir = getExternalFileDir("zip");
            File exDir = new File(dir);
            if (exDir.exists()) {
                return exDir;
            }
            if (exDir.mkdirs()) {
                return exDir;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Reads the file on the caller's thread, outside the executor, so lines still queued there are
     * not yet visible. Each line gets a "\n", so the result ends with one even if the file did
     * not. On a missing or unreadable file the stack trace is printed and the text read so far is
     * returned, empty if opening failed; the result is never null.
     */
    public static String readInfoWithFile(String filepath) {
        StringBuffer sb = new StringBuffer();
        try {
            BufferedReader reader = new BufferedReader(new FileReader(filepath));
            try {
                String strLine = "";
                // strLine starts non-null only to enter the loop; readLine returning null at end
                // of file stops it.
                while (strLine != null) {
                    strLine = reader.readLine();
                    if (strLine != null) {
                        sb.append(strLine + "\n");
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}
