/*
 * Every log writer resolves its target folder through one of the directory helpers, and each
 * helper builds on getExternalFileDir. That method picks a base root, adds an ECGTOC folder and
 * creates the requested subpath beneath it. Writer tasks resolve the folder and take the timestamp
 * when they run on the pool thread, not when they are submitted; each task then appends one entry
 * and closes the file. The writeErrorLog overloads turn a throwable into text and pass it on to
 * writeLog(log, name). The only shared state is the two executors and the public, mutable
 * file-name fields.
 */
package com.nortevex.lib.util;

import android.os.Environment;
import android.text.TextUtils;

import com.nortevex.lib.GlobalContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Static helpers that append text logs under the ECGTOC directory tree and resolve its
 * subdirectories. Every writer hands its work to a background executor and returns before anything
 * is on disk.
 */
public class SDCardUtil {

    /**
     * Appends one timestamped line to log.txt in today's folder (log/yyyy-MM-dd); if that folder
     * cannot be resolved, the entry is dropped.
     */
    public static void writeLog(final String log) {
        writeLogScheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                FileWriter fileWriter;
                try {
                    // Resolved when the task runs, so an entry queued just before midnight but run
                    // just after lands in the next day's folder.
                    File fileDir = getExternalDateLogDir();
                    if(fileDir != null){
                        File file = new File(fileDir + File.separator + "log.txt");
                        if(!file.exists()){
                            file.createNewFile();
                        }
                        // The second argument opens the file in append mode, so earlier entries
                        // are kept.
                        fileWriter = new FileWriter(file, true);
                        try {
                            //写操作
                            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                            // A fresh formatter per task keeps the two pool threads from sharing
                            // one SimpleDateFormat, which is not thread-safe.
                            java.util.Date date = new java.util.Date();
                            String curDate =  formatter.format(date);
                            StringBuilder stringBuilder = new StringBuilder();
                            // For example, log "connected" becomes "yyyy-MM-dd HH:mm:ss|connected"
                            // plus a newline, filled in with the time the task ran.
                            stringBuilder.append(curDate).append("|")
                                    .append(log).append("\n");
                            //写操作
                            fileWriter.write(stringBuilder.toString());
                            fileWriter.flush();
                        } finally {
                            // Closing in finally releases the file even when write or flush
                            // throws; that IOException still reaches the catch below.
                            fileWriter.close();
                        }
                    }
                } catch (IOException e) {
                    // Failures are only printed; the Future from submit is discarded, so the
                    // caller never learns the entry was lost.
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Same entry format as writeLog(log), but the file is name + ".txt" in today's folder.
     */
    public static void writeLog(final String log, final String name) {
        writeLogScheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                FileWriter fileWriter;
                try {
                    File fileDir = getExternalDateLogDir();
                    if(fileDir != null){
                        // The name is used verbatim; a null name yields "null.txt", since string
                        // concatenation turns null into "null".
                        File file = new File(fileDir + File.separator + name + ".txt");
                        if(!file.exists()){
                            file.createNewFile();
                        }
                        fileWriter = new FileWriter(file, true);
                        try {
                            //写操作
                            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                            java.util.Date date = new java.util.Date();
                            String curDate =  formatter.format(date);
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(curDate).append("|")
                                    .append(log).append("\n");
                            //写操作
                            fileWriter.write(stringBuilder.toString());
                            fileWriter.flush();
                        } finally {
                            fileWriter.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * getExternalBleLogDir() resolves to the same log/yyyy-MM-dd folder as getExternalDateLogDir,
     * so for the same name this appends to the same file as writeLog(log, name).
     */
    public static void writeBleLog(final String log, final String name) {
        writeLogScheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                FileWriter fileWriter;
                try {
                    File fileDir = getExternalBleLogDir();
                    if(fileDir != null){
                        File file = new File(fileDir + File.separator + name + ".txt");
                        if(!file.exists()){
                            file.createNewFile();
                        }
                        file.getAbsolutePath();
                        fileWriter = new FileWriter(file, true);
                        try {
                            //写操作
                            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                            java.util.Date date = new java.util.Date();
                            String curDate =  formatter.format(date);
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(curDate).append("|")
                                    .append(log).append("\n");
                            //写操作
                            fileWriter.write(stringBuilder.toString());
                            fileWriter.flush();
                        } finally {
                            fileWriter.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same entry format, but the entry goes into a per-order subfolder when orderNo is non-empty.
     */
    public static void writeBleLog(final String log, final String name, final String orderNo) {
        writeLogScheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                FileWriter fileWriter;
                try {
                    // For example, orderNo "A1" gives log/yyyy-MM-dd/A1/<name>.txt; a null or
                    // empty orderNo falls back to log/yyyy-MM-dd.
                    File fileDir = getExternalBleLogDir(orderNo);
                    if(fileDir != null){
                        File file = new File(fileDir + File.separator + name + ".txt");
                        if(!file.exists()){
                            file.createNewFile();
                        }
                        fileWriter = new FileWriter(file, true);
                        try {
                            //写操作
                            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                            java.util.Date date = new java.util.Date();
                            String curDate =  formatter.format(date);
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(curDate).append("|")
                                    .append(log).append("\n");
                            //写操作
                            fileWriter.write(stringBuilder.toString());
                            fileWriter.flush();
                        } finally {
                            fileWriter.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the single-thread executor, so values are appended in call order. Each value is
     * written raw and followed by a tab, with no timestamp or newline: calls with "12" and then
     * "15" leave "12\t15\t" in the file. The folder is today's log folder from
     * getExternalBleLogDir, not getExternalEcgLogDir.
     */
    public static void writeEcgLog(final String log, final String name){
        try {
            // The outer try catches exceptions thrown by submit itself, such as a
            // RejectedExecutionException, so the caller is never interrupted.
            ecgLogScheduledExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    FileWriter fileWriter;
                    try {
                        File fileDir = getExternalBleLogDir();
                        if(fileDir != null){
                            File file = new File(fileDir + File.separator + name + ".txt");
                            if(!file.exists()){
                                file.createNewFile();
                            }
                            // The file is opened and closed for every single value.
                            fileWriter = new FileWriter(file, true);
                            //写操作
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(log).append("\t");
                            try {
                                //写操作
                                fileWriter.write(stringBuilder.toString());
                                fileWriter.flush();
                            } finally {
                                fileWriter.close();
                            }
                        }
                    } catch (Exception e) {
                        // This catches every Exception, not just IOException, so any failure
                        // inside the task is printed here.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends timestamped lines to log/commonLog/<name>.txt. That folder has no date level, so the
     * same file keeps growing across days.
     */
    public static void writeCommonLog(final String log, final String name){
        writeLogScheduledExecutor.submit(new Runnable() {
            @Override
            public void run() {
                FileWriter fileWriter;
                try {
                    File fileDir = getExternalCommonLogDir();
                    if(fileDir != null){
                        File file = new File(fileDir + File.separator + name + ".txt");
                        if(!file.exists()){
                            file.createNewFile();
                        }
                        fileWriter = new FileWriter(file, true);
                        try {
                            //写操作
                            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
                            java.util.Date date = new java.util.Date();
                            String curDate =  formatter.format(date);
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append(curDate).append("|")
                                    .append(log).append("\n");
                            //写操作
                            fileWriter.write(stringBuilder.toString());
                            fileWriter.flush();
                        } finally {
                            fileWriter.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared by every writer in this class except writeEcgLog; its size of two bounds how many of
     * their file writes run at once.
     */
    public static ScheduledExecutorService writeLogScheduledExecutor = Executors.newScheduledThreadPool(2);
    /**
     * Runs writeEcgLog tasks one at a time, in the order they were submitted.
     */
    private static final ScheduledExecutorService ecgLogScheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * File base name; the writers add ".txt" to whatever name they receive.
     */
    public static final String BLE_CMD_FILE_NAME = "蓝牙命令";
    /**
     * Unlike BLE_CMD_FILE_NAME, this name and the next three are not final, so any code can
     * reassign them at runtime.
     */
    public static String BLE_OTHER_LOG = "其他日志统计";
    public static String BLE_HOST_UPDATE_LOG = "主机升级日志";
    public static String BLE_CONNECT_LOG = "蓝牙连接状态统计";
    public static String STATE_MONITORING_LOG = "监测日志";
    public static String currentMonitorNo = "";
    /**
     * 写入 错误日志
     * @param msg
     * @param e
     */
    public static void writeErrorLog(String msg, Exception e){
        // Builds msg, a newline and the stack traces into one string and queues it through
        // writeLog to the fixed error file in today's folder, so it returns before anything is
        // written. A null e throws at printStackTrace; the catch below prints that and nothing is
        // logged.
        try {
            StringBuffer buf = new StringBuffer();
            // 错误主流程.的stackTrace
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            // 获取错误的内部异常列表
            Throwable innerException = e.getCause();
            // Walks the getCause chain and appends each cause's trace until getCause returns null.
            while (null != innerException) {
                innerException.printStackTrace(pw);
                innerException = innerException.getCause();
            }

            // Closing the PrintWriter flushes everything into sw before it is read.
            pw.close();
            String sStackTraceMain = sw.toString();

            SDCardUtil.writeLog(buf.append(msg + "\n").append(sStackTraceMain).toString(), "错误日志统计");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 写入 错误日志
     * @param msg
     * @param e
     */
    public static void writeErrorLog(String msg, Throwable e){
        // Java picks the Exception overload for Exception arguments, so this one receives Errors
        // and other plain Throwables; the body is the same.
        try {
            StringBuffer buf = new StringBuffer();
            // 错误主流程.的stackTrace
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            // 获取错误的内部异常列表
            Throwable innerException = e.getCause();
            while (null != innerException) {
                innerException.printStackTrace(pw);
                innerException = innerException.getCause();
            }

            pw.close();
            String sStackTraceMain = sw.toString();

            SDCardUtil.writeLog(buf.append(msg + "\n").append(sStackTraceMain).toString(), "错误日志统计");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

        /**
         * 写入 错误日志
         * @param msg
         * @param e
         */
    public static void writeErrorLog(String msg, Exception e, String path){
        // Despite its name, path is handed to writeLog as a file base name: "upload", for example,
        // ends up in log/yyyy-MM-dd/upload.txt.
        try {
            StringBuffer buf = new StringBuffer();
            // 错误主流程.的stackTrace
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            // 获取错误的内部异常列表
            Throwable innerException = e.getCause();
            while (null != innerException) {
                innerException.printStackTrace(pw);
                innerException = innerException.getCause();
            }

            pw.close();
            String sStackTraceMain = sw.toString();

            SDCardUtil.writeLog(buf.append(msg + "\n").append(sStackTraceMain).toString(), path);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * 获取外部文件目录（带 getCurDate()的文件夹）
     * @return
     */
    public static File getExternalDateLogDir() {
        try {
            // 获取当前日期
            String curDate = getCurDataString();
            String logcatPath = getExternalFileDir("log"+File.separator+curDate);
            // When getExternalFileDir returns null, new File(null) throws a NullPointerException,
            // which the catch turns into a null result.
            File fileDir = new File(logcatPath);
            // Returns null only when the folder is absent and cannot be created.
            if (!fileDir.exists() && !fileDir.mkdirs()) {
                return null;
            }
            return fileDir;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * 获取外部文件目录（带 getCurDate()的文件夹）
     * @return
     */
    public static File getExternalBleLogDir() {
        // Resolves the same log/yyyy-MM-dd folder as getExternalDateLogDir, with the same
        // null-on-failure behaviour.
        try {
            // 获取当前日期
            String curDate = getCurDataString();
            String logcatPath = getExternalFileDir("log"+File.separator+curDate);
            if(logcatPath == null){
                logcatPath = getExternalFileDir("log"+File.separator+curDate);
            }
            File fileDir = new File(logcatPath);
            if (!fileDir.exists() && !fileDir.mkdirs()) {
                return null;
            }
            return fileDir;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取外部文件目录（带 getCurDate()的文件夹）
     * @return
     */
    public static File getExternalBleLogDir(String orderNo) {
        try {
            // 获取当前日期
            String curDate = getCurDataString();
            String logcatPath;
            // TextUtils.isEmpty is true for both null and "", so both cases use the plain date
            // folder.
            if(!TextUtils.isEmpty(orderNo)){
                logcatPath = getExternalFileDir("log"+File.separator+curDate+File.separator+orderNo);
                if(logcatPath == null){
                    logcatPath = getExternalFileDir("log"+File.separator+curDate+File.separator+orderNo);
                }
            }else{
                logcatPath = getExternalFileDir("log"+File.separator+curDate);
                if(logcatPath == null){
                    logcatPath = getExternalFileDir("log"+File.separator+curDate);
                }
            }
            // If the path is still null here, the NullPointerException from new File is caught and
            // null is returned.
            File fileDir = new File(logcatPath);
            if (!fileDir.exists() && !fileDir.mkdirs()) {
                return null;
            }
            return fileDir;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取 ECGTOC 目录下的子目录
     * @return
     */
    public static String getExternalFileDir(String documentName) {
        // Resolves ECGTOC/<documentName> and creates it if needed. The base is the app's external
        // Documents folder when storage is mounted and GlobalContext.context is set, the external
        // storage root when storage is mounted without a context, and getRootDirectory otherwise.
        // It returns the absolute path, or null when a newly needed subfolder could not be
        // created.
        File filesDir;
        String extStorageState = "";
        try {
            // If this throws, the state stays "", which never equals MEDIA_MOUNTED, so the
            // root-directory branch is used.
            extStorageState = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
        }
        // 当 外部媒体( /mnt/sdcard )存在时
        if (android.os.Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            if (null != GlobalContext.context) {
                filesDir = new File(GlobalContext.context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                        "ECGTOC");
            } else {
                filesDir = new File(Environment.getExternalStorageDirectory(), "ECGTOC");
            }
            // The result of this mkdirs is ignored; if it fails, the subfolder check below is what
            // reports it.
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            filesDir = new File(filesDir,documentName);
            if (!filesDir.exists()) {
                filesDir.mkdirs();
                // Checking exists() instead of mkdirs()'s return value means a folder that another
                // thread created in the meantime still counts as success.
                final boolean isOK = filesDir.exists();
                if (!isOK) {
                    return null;
                }
            }
        } else {
            // 没有外部存储媒体时，使用系统根目录
            filesDir = new File(Environment.getRootDirectory(), "ECGTOC");
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            filesDir = new File(filesDir, documentName);
            if (!filesDir.exists()) {
                filesDir.mkdirs();
                final boolean isOK = filesDir.exists();
                if (!isOK) {
                    return null;
                }
            }
        }
        // For example, "log/yyyy-MM-dd" with a context set resolves to <external
        // files>/Documents/ECGTOC/log/yyyy-MM-dd.
        return filesDir.getAbsolutePath();
    }

    /**
     * 获取外部cache目录
     *
     * @return
     */
    private static File getExternalCacheDir() {
        try {
            // A "cache" subfolder, resolved with the same null-to-null pattern as the other
            // helpers.
            String cachePath = getExternalFileDir("cache");
            File fileDir = new File(cachePath);
            if (!fileDir.exists() && !fileDir.mkdirs()) {
                return null;
            }
            return fileDir;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * 获取外部log目录
     *
     * @return
     */
    public static File getExternalLogDir() {
        try {
            // The plain log folder, which is the parent of the date, commonLog and ecg folders.
            String cachePath = getExternalFileDir("log");
            File fileDir = new File(cachePath);
            if (!fileDir.exists() && !fileDir.mkdirs()) {
                return null;
            }
            return fileDir;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * 获取外部通用log目录
     *
     * @return
     */
    public static File getExternalCommonLogDir() {
        try {
            String cachePath = getExternalFileDir("log"+File.separator+"commonLog");
            File fileDir = new File(cachePath);
            if (!fileDir.exists() && !fileDir.mkdirs()) {
                return null;
            }
            return fileDir;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * 获取外部ecg log目录
     *
     * @return
     */
    public static File getExternalEcgLogDir() {
        try {
            // log/ecg is resolved here, although writeEcgLog itself writes into the date folder.
            String cachePath = getExternalFileDir("log"+File.separator+"ecg");
            File fileDir = new File(cachePath);
            if (!fileDir.exists() && !fileDir.mkdirs()) {
                return null;
            }
            return fileDir;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * 获取外部ecg log目录（按订单号）
     *
     * @return
     */
    public static File getExternalEcgLogDir(String orderNo) {
        try {
            // A null orderNo is concatenated as the folder name "null".
            String cachePath = getExternalFileDir("log"+File.separator+"ecg"+File.separator+orderNo);
            File fileDir = new File(cachePath);
            if (!fileDir.exists() && !fileDir.mkdirs()) {
                return null;
            }
            return fileDir;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取外部下载目录
     *
     * @return
     */
    public static synchronized File getExternalDownloadDir() {
        // Being static synchronized, this locks the class, so it excludes only getExternalZipDir;
        // none of the other helpers take that lock.
        try {
            String cachePath = getExternalFileDir("downLoad");
            File fileDir = new File(cachePath);
            if (!fileDir.exists() && !fileDir.mkdirs()) {
                return null;
            }
            return fileDir;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取外部zip目录
     *
     * @return
     */
    public static synchronized File getExternalZipDir() {
        try {
            // A "zip" subfolder, resolved like "downLoad" above and under the same class lock.
            String cachePath = getExternalFileDir("zip");
            File fileDir = new File(cachePath);
            if (!fileDir.exists() && !fileDir.mkdirs()) {
                return null;
            }
            return fileDir;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 读取文件内容
     *
     * @param filepath
     * @return
     */
    public static String readInfoWithFile(String filepath) {
        // Returns the text with every line followed by "\n", so "a\r\nb" becomes "a\nb\n". On any
        // failure it returns what was read so far, which is "" if the file could not be opened.
        BufferedReader stdInput = null;
        StringBuffer sb = new StringBuffer();
        try {
            stdInput = new BufferedReader(new FileReader(filepath));

            // Read output
            String tmp = null;
            while ((tmp = stdInput.readLine()) != null) {
                sb.append(tmp + "\n");
            }
            stdInput.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This closes the reader again if the loop threw; closing an already closed
            // BufferedReader has no further effect.
            if (stdInput != null) {
                try {
                    stdInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }

    /**
     * 获取当前日期"yyyy-MM-dd"
     *
     * @return
     */
    public static String getCurDataString() {
        // 设置时间格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Uses the default locale and time zone; a new formatter per call avoids sharing
        // SimpleDateFormat across the pool threads.
        return sdf.format(new Date());
    }

}
