/*
 * Developer test helpers for ECG data. They write a fixed pattern of 16-bit samples into test.dat
 * under the external ECG log directory, and they append raw bytes to the same file. They also
 * count lost-frame samples in a stored order's ECG file and zip one order's log directory. The
 * counting job runs on a single-thread executor, so repeated calls queue and run one after
 * another. File and zip failures are swallowed or only logged, so callers get no error back.
 */
package com.nortevex.ecgtoc.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.hutool.core.util.ZipUtil;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.manager.OrderManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class TestUtils {
    private static final String TAG = TestUtils.class.getSimpleName();
    /**
     * Set once by getInstance; volatile so the double-checked locking there sees a fully built
     * object.
     */
    private static volatile TestUtils instance = null;

    /**
     * The context argument is neither stored nor used.
     */
    public TestUtils(Context context) {
    }

    /**
     * Only the first call's context reaches the constructor; later calls return the existing
     * object and ignore their argument.
     */
    public static TestUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (TestUtils.class) {
                if (instance == null) {
                    instance = new TestUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * One worker thread, so jobs submitted by startCheckValidEcgFileData run one at a time in
     * submission order.
     */
    private ScheduledExecutorService toProcessValidEcgService = Executors.newSingleThreadScheduledExecutor();

    /**
     * Writes three runs of 2-byte samples into test.dat: 10 lost-frame markers at bytes 0–19,
     * values 1000–1019 at bytes 30–69, then 20 markers at bytes 90–129. The two seeks leave bytes
     * 20–29 and 70–89 unwritten by this method.
     */
    public void writeEcgData() {
        try {
            File filePath = SDCardUtil.getExternalEcgLogDir();
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            File file = new File(filePath + File.separator + "test.dat");
            //路径不存在则创建
            if (!file.exists()) {
                file.createNewFile();
            }
            // Mode rw opens without truncating, so bytes past 129 from an earlier, longer test.dat
            // stay in the file.
            RandomAccessFile randomFile = new RandomAccessFile(file.getPath(), "rw");
            int[] ecgData = new int[10];
            for (int i = 0; i < ecgData.length; i++) {
                ecgData[i] = BleDataUtil.LOST_COMMON_FRAME;
            }
            saveToNormalEcgToFile(randomFile, ecgData);


            // The first write ended at byte 20, so this jump leaves a 10-byte gap before the next
            // run.
            randomFile.seek(30);

            ecgData = new int[20];
            for (int i = 0; i < ecgData.length; i++) {
                ecgData[i] = i + 1000;
            }
            saveToNormalEcgToFile(randomFile, ecgData);

            // 30 + 20 samples × 3 = 90, which is 20 bytes past where the 40-byte second write
            // ended at 70.
            randomFile.seek(30 + 20 * 3);


            ecgData = new int[20];
            for (int i = 0; i < ecgData.length; i++) {
                ecgData[i] = BleDataUtil.LOST_COMMON_FRAME;
            }
            saveToNormalEcgToFile(randomFile, ecgData);

            randomFile.close();
        } catch (Exception exception) {

        }
    }

    /**
     * 将正常心电数据写入到文件中
     *
     * @param ints
     */
    public void saveToNormalEcgToFile(RandomAccessFile randomAccessFile, int[] ints) {
        try {

            // Two bytes per sample. Each int is narrowed to its low 16 bits, so 70000 becomes
            // 4464, and the byte order is whatever CommonUtil.short2ByteArray produces.
            byte[] temp = new byte[ints.length * 2];

            for (int i = 0; i < ints.length; i++) {
                short ku = (short) (ints[i]);
                byte[] b = CommonUtil.short2ByteArray(ku);
                temp[i * 2] = b[0];
                temp[i * 2 + 1] = b[1];
            }

            // Writes at the current file pointer and advances it by the buffer length, which is
            // how writeEcgData chains its writes and seeks.
            randomAccessFile.write(temp);

        } catch (Exception e) {
            // Failures are only logged, so the caller cannot tell that a write failed.
            DebugLog.e(TAG, "saveToEcgToFile===error==\n" + e.getMessage());
        }
    }

    /**
     * On the worker thread, counts how many 16-bit samples in a fixed test order's ECG file equal
     * BleDataUtil.LOST_COMMON_FRAME (invalid) versus any other value (valid). Both totals are
     * logged when the end of the file is reached.
     */
    public void startCheckValidEcgFileData(Activity mActivity) {
        toProcessValidEcgService.submit(new Runnable() {
            @Override
            public void run() {

                // Block size handed to getBlock; the loop advances by the length actually
                // returned, not by this value.
                int perReadLength = Constants.BLOCK_MIN_LENGTH;

                OrderData orderData = new OrderData();

                // The fixed start time and order id decide which file path OrderManager resolves.
                orderData.setStartTime("2022-03-29 20:53:06");
                orderData.setCustodyOrderId("ed9734ea-1353-4917-a8dc-60eeee30aa16");


                String ecgFilePath = OrderManager.getInstance().getEcgFilePath(orderData);

                File ecgFile = new File(ecgFilePath);
                // With no file, a toast is shown and no counts are logged.
                if (!ecgFile.exists()) {
                    ToastUtils.showToast(mActivity, mActivity.getString(R.string.tip_299));
                    return;
                }

                long fileLength = ecgFile.length();

                long invalidNum = 0;
                long validNum = 0;
                DebugLog.e("有效数据检查开始===");
                for (long offset = 0; offset < fileLength; ) {

                    byte[] bytesBlock = com.nortevex.ecgtoc.utils.upload.FileUtils.getBlock(offset, ecgFile, perReadLength);

                    short[] userData = ConvertUtils.byteArray2ShortArray(bytesBlock);

                    // Advancing by the bytes returned keeps offset equal to the amount actually
                    // read.
                    offset += bytesBlock.length;

                    for (int i = 0; i < userData.length; i++) {
                        if (userData[i] == BleDataUtil.LOST_COMMON_FRAME) {
                            invalidNum++;
                        } else {
                            validNum++;
                        }
                    }

                    // Totals are logged only here, once offset reaches the length measured before
                    // the loop; data added to the file after that point is not counted.
                    if (offset >= fileLength) {
                        DebugLog.e("有效数据检查完毕==有效数据个数==无效数据个数" + validNum + "," + invalidNum);
                        DebugLog.e("有效数据检查结束===");
                        break;
                    }
                }
            }
        });
    }


    /**
     * Appends the given bytes unchanged to the same test.dat that writeEcgData fills. Being
     * static, it needs no instance. Any failure, including a null array, is swallowed.
     */
    public static void saveTestEcg(byte[] origin) {

        try {

            File filePath = SDCardUtil.getExternalEcgLogDir();
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            File file = new File(filePath + File.separator + "test.dat");
            //路径不存在则创建
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Append mode keeps existing contents, and try-with-resources closes the stream even
            // if the write throws.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file.getPath(), true)) {
                fileOutputStream.write(origin);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Zips the whole log directory of a fixed test order into the zip directory as custody number
     * plus _File_Android.zip. Sizes and start and finish times go to both DebugLog and the BLE log
     * file.
     */
    private void testZip() {

        String ZIP_FILE_SUFFIX = "_File_Android.zip";
        try {

            OrderData orderData = new OrderData();
            orderData.setCustodyNo("ITHOTH-20231026-103513");

            File orderEcgLogDir = SDCardUtil.getExternalEcgLogDir(orderData);

            String dir = orderEcgLogDir.getPath();

            String zipFileName = orderData.getCustodyNo() + ZIP_FILE_SUFFIX;

            // An empty path returns before any logging; a path that does not exist returns only
            // after the size lines are logged.
            if (TextUtils.isEmpty(dir)) {
                return;
            }
            File txtFile = new File(dir);
            DebugLog.e("上传文件大小==监测单号===" + txtFile.length() + "," + orderData.getCustodyNo());

            SDCardUtil.writeBleLog("上传文件大小11==监测单号===" + txtFile.length() + "," + orderData.getCustodyNo(), Constants.BLE_OTHER_LOG);
            SDCardUtil.writeBleLog("上传文件大小22==监测单号===" + StringUtils.byteFormat(txtFile.length()) + "," + orderData.getCustodyNo(), Constants.BLE_OTHER_LOG);


            if (!txtFile.exists()) {
                return;
            }

            File zipDir = SDCardUtil.getExternalZipDir();
            if (zipDir == null) {
                zipDir = SDCardUtil.getExternalZipDir();
            }
            if (zipDir == null) {
                zipDir = SDCardUtil.getExternalZipDir();
            }
            String zipName = zipFileName;

            String zipPath = zipDir.getPath() + File.separator + zipName;
            DebugLog.e("testZip zipPath===" + zipPath);
            File zipFile = new File(zipPath);
            if (!zipFile.exists()) {
                zipFile.createNewFile();
            }

            DebugLog.e(TAG, "\n开始压缩时间:" + TimeUtils.date2String(new Date(), TimeUtils.DEFAULT_SDF3) + " 源文件路径:" + txtFile.getPath() + " 源文件大小:" + StringUtils.byteFormat(txtFile.length()));
            SDCardUtil.writeBleLog("\n开始压缩时间:" + TimeUtils.date2String(new Date(), TimeUtils.DEFAULT_SDF3) + " 源文件路径:" + txtFile.getPath() + " 源文件大小:" + StringUtils.byteFormat(txtFile.length()), Constants.BLE_OTHER_LOG);
            // Hutool compresses everything under dir into the file at zipPath.
            ZipUtil.zip(dir, zipPath);


            if (zipFile.exists()) {
                DebugLog.e(TAG, "\n压缩成功===压缩文件路径:" + zipFile.getPath() + " 压缩后文件大小：" + StringUtils.byteFormat(zipFile.length()));
                SDCardUtil.writeBleLog("\n压缩成功===压缩文件路径:" + zipFile.getPath() + " 压缩后文件大小：" + StringUtils.byteFormat(zipFile.length()), Constants.BLE_OTHER_LOG);
                DebugLog.e(TAG, "\n完成压缩时间:" + TimeUtils.date2String(new Date(), TimeUtils.DEFAULT_SDF3));
                SDCardUtil.writeBleLog("\n完成压缩时间:" + TimeUtils.date2String(new Date()), Constants.BLE_OTHER_LOG);
            } else {
                DebugLog.e(TAG, "\n压缩失败:压缩文件存放路径不存在");
                SDCardUtil.writeBleLog("\n压缩失败:压缩文件存放路径不存在", Constants.BLE_OTHER_LOG);
            }
        } catch (Exception exception) {

        }
    }


    public void commonTest() {
    }
}
