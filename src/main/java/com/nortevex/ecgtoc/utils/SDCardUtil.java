/*
 * Gives the app module logging and external storage directory helpers, mostly by forwarding each
 * call with the same arguments to the SDCardUtil of the ble utils package. Two static executors
 * are created when the class loads and are shared by every user. Order-aware helpers use OrderData
 * or OrderManager to pick a per-order directory, and getRecentCompleteExternalBleLogDir builds its
 * own path instead of delegating.
 */
package com.nortevex.ecgtoc.utils;

import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.manager.OrderManager;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class SDCardUtil {

    /**
     * Two threads, so up to two log tasks can run at once with no ordering between them.
     */
    public static ScheduledExecutorService writeLogScheduledExecutor = Executors.newScheduledThreadPool(2);//写日志线程池
    /**
     * Single thread, so submitted tasks run one at a time in submission order.
     */
    public static ScheduledExecutorService localEcgDataThreadScheduledExecutor = Executors.newSingleThreadScheduledExecutor();//本地存储心电数据线程池

    public static void writeLog(final String log, final String filename) {
        com.nortevex.ble.utils.SDCardUtil.writeBleLog(log,filename);
    }


    public static void writeErrorLog(final String log, final Exception e) {
        com.nortevex.ble.utils.SDCardUtil.writeErrorLog(log,e);
    }
    public static void writeErrorLog(final String log, final Throwable tr) {
        com.nortevex.ble.utils.SDCardUtil.writeErrorLog(log,tr);
    }


    public static void writeErrorLog(final String log, final Exception e, final String filename) {
        com.nortevex.ble.utils.SDCardUtil.writeErrorLog(log,e,filename);
    }

    public static void writeBleLog(final String log, String filename) {
        com.nortevex.ble.utils.SDCardUtil.writeBleLog(log,filename);
    }

    public static void writeBleLog(final String log, String filename, String orderNo) {
        com.nortevex.ble.utils.SDCardUtil.writeBleLog(log,filename,orderNo);
    }

    public static void writeCommonLog(final String log,  final String filename) {
        com.nortevex.ble.utils.SDCardUtil.writeCommonLog(log,filename);
    }
    public static void writeEcgLog(final String log,  final String filename) {
        com.nortevex.ble.utils.SDCardUtil.writeEcgLog(log,filename);
    }

    public static String readInfoWithFile(String fileNamePath) {
        return com.nortevex.ble.utils.SDCardUtil.readInfoWithFile(fileNamePath);
    }


    public static String getExternalFileDir(String path) {
      return com.nortevex.ble.utils.SDCardUtil.getExternalFileDir(path);
    }

    public static File getExternalLogDir() {
      return com.nortevex.ble.utils.SDCardUtil.getExternalLogDir();
    }

    public static File getExternalBleLogDir() {
        return com.nortevex.ble.utils.SDCardUtil.getExternalBleLogDir();
    }
    /**
     * Per-custody-number variant; the path layout is decided by the ble utils package.
     */
    public static File getExternalBleLogDir(String custodyNo) {
        return com.nortevex.ble.utils.SDCardUtil.getExternalBleLogDir(custodyNo);
    }
    /**
     * Returns log/<today>/<custodyNo> under the external files directory for the most recently
     * completed order, creating it when absent. Returns null when there is no such order, when
     * mkdirs fails, or when any exception is thrown, so callers must check for null.
     */
    public static File getRecentCompleteExternalBleLogDir() {
        try {
            OrderData orderData = OrderManager.getInstance().getRecentCompleteOrderData();
            if (orderData != null) {
                String custodyNo = orderData.getCustodyNo();
                // The date text comes from TimeUtils.DEFAULT_DATE_SDF, so each calendar day gets
                // its own directory.
                String today = TimeUtils.getCurDataString(new Date(), TimeUtils.DEFAULT_DATE_SDF);
                String p = getExternalFileDir("log" + File.separator + today + File.separator + custodyNo);
                File file = new File(p);
                // mkdirs runs only when the directory is missing; an existing directory is
                // returned as is.
                if (!file.exists() && !file.mkdirs()) {
                    return null;
                }
                return file;
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static File getExternalDateLogDir() {
       return com.nortevex.ble.utils.SDCardUtil.getExternalDateLogDir();
    }

    public static File getExternalCommonLogDir() {
        return com.nortevex.ble.utils.SDCardUtil.getExternalCommonLogDir();
    }

    public static File getExternalEcgLogDir() {
      return com.nortevex.ble.utils.SDCardUtil.getExternalEcgLogDir();
    }

    /**
     * A null order falls back to the directory without a custody number instead of throwing.
     */
    public static File getExternalEcgLogDir(OrderData mOrder) {
        if (mOrder != null) {
          return com.nortevex.ble.utils.SDCardUtil.getExternalEcgLogDir(mOrder.getCustodyNo());
        } else {
            return getExternalEcgLogDir();
        }

    }

    public static File getExternalDownloadDir() {
      return com.nortevex.ble.utils.SDCardUtil.getExternalDownloadDir();
    }

    public static File getExternalZipDir() {
       return com.nortevex.ble.utils.SDCardUtil.getExternalZipDir();
    }


}
