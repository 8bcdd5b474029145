package com.nortevex.ecgtoc.utils.upload;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Block reads of the ECG file for checking and for resumable upload.
 */
public class FileUtils {

    /**
     * Up to blockLength bytes from offset (fewer at the end of the file); null at or past the
     * end, or when the file cannot be read.
     */
    public static byte[] getBlock(long offset, File file, int blockLength) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long left = raf.length() - offset;
            if (left <= 0) {
                return null;
            }
            byte[] block = new byte[(int) Math.min(blockLength, left)];
            raf.seek(offset);
            raf.readFully(block);
            return block;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Whole percent uploaded, e.g. 500 of 2000 bytes gives 25.
     */
    public static int getUploadFilePercent(long current, long total) {
        return (int) (current * 100 / total);
    }
}
