package com.nortevex.ecgtoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.utils.SDCardUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/** Ending monitoring: backfill, zip and resumable upload, finishing the order, logs. */
@RunWith(RobolectricTestRunner.class)
public class EndMonitorTest extends EndMonitorBase {
    @After
    public void blockLengthAsShipped() {
        Constants.BLOCK_LENGTH = SHIPPED_BLOCK_LENGTH;
    }

    private static final int SHIPPED_BLOCK_LENGTH = Constants.BLOCK_LENGTH;

    /** Jobs: backfill with progress, the zip in blocks, the order finished and the day's logs sent. */
    @Test
    public void endingMonitoringBackfillsUploadsTheZipAndFinishesTheOrder() throws Exception {
        homeWithRunningOrder();
        // Blocks of 256 bytes, so a recording of seconds goes up in several.
        Constants.BLOCK_LENGTH = 256;
        int logs = server.logUploads();
        long before = localDat().length();
        // An earlier attempt cut off while zipping left the zip's first bytes only.
        Files.write(new File(SDCardUtil.getExternalZipDir(), custodyNo + ".zip").toPath(), new byte[]{'P', 'K', 3, 4, 20, 0});
        endMonitoring();
        assertTrue(d.waitFor("Reading the remaining data from the TER012 recorder", 5000));
        assertTrue(d.texts().contains("%"));
        assertTrue(d.waitFor("Monitoring ended and the data was uploaded. Please return the device.", 30000));
        // What the patch recorded is now in the order's file (the older queue format leaves out
        // the last 10 samples; the block file adds a CRC to each block).
        assertTrue(localDat().length() > before);
        assertTrue(localDat().length() >= 2L * (patch.getStoredSamples() - 10));
        byte[] zip = localZip();
        assertTrue(zip.length > 2 * 256);
        assertArrayEquals(zip, server.uploaded(custodyNo + ".zip"));
        new ZipFile(new File(SDCardUtil.getExternalZipDir(), custodyNo + ".zip")).close();
        assertEquals(99, server.custodyStatus(custodyNo));
        assertTrue(server.logUploads() > logs);
        // Home shows no order any more; the dialog leads on to returning the patch.
        assertTrue(d.texts().contains("The device is not connected"));
        assertFalse(d.texts().contains("Order No.: " + custodyNo));
        d.tap("tv_cancel");
        assertTrue(d.waitFor("Return the device", 10000));
    }

    @Test
    public void aCutOffUploadResumesFromTheServersOffset() throws Exception {
        homeWithRunningOrder();
        Constants.BLOCK_LENGTH = 128;
        server.cutUploadsAt(256);
        endMonitoring();
        // The third block's connection drops (the client tries it twice) until the app gave it up.
        long end = System.currentTimeMillis() + 20000;
        while (server.cutUploadsAt(256) < 2 && System.currentTimeMillis() < end) {
            d.run(100);
        }
        d.run(500);
        assertEquals(256, server.uploaded(custodyNo + ".zip").length);
        server.cutUploadsAt(-1);
        assertTrue(d.waitFor("Monitoring ended and the data was uploaded", 30000));
        assertArrayEquals(localZip(), server.uploaded(custodyNo + ".zip"));
    }
}
