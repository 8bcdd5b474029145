/*
 * Checks that home shows the running order from the start: its numbers, the patch's connection
 * state, the ECG strip drawn from the patch's frames, and the heart rate. runningOrder from
 * HomeRun sets up the order, its custody number, the device number and the patch that the test
 * then steers. The patch's heart rate and range are then changed, and the test waits for the
 * screen to follow.
 */
package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevex.device.EcgPatch;
import com.nortevex.ecgtoc.bean.dao.UserEventRecord;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.ui.fragment.HomeFragment_New;
import com.nortevex.ecgtoc.utils.PreferencesUtils;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.PlayerManager;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.lib.bean.api.CreateCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.CustodyActivationRequestBean;
import com.nortevex.lib.bean.api.CreateCustodyOrderResultBean;
import com.nortevex.lib.bean.api.EndCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.GetPatientInfoRequestBean;
import com.nortevex.lib.bean.api.MemberEventListRequestBean;
import com.nortevex.lib.bean.api.MemberEventListResultBean;
import com.nortevex.lib.bean.api.PatientListFamilyRequestBean;
import com.nortevex.lib.bean.api.PatientSaveRequestBean;
import com.nortevex.lib.bean.api.RegisterRequestBean;
import com.nortevex.lib.bean.api.SendVerificationCodeRequestBean;
import com.nortevex.lib.net.MobileApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;

/** Home shows the running order, its connection, the live ECG and the heart rate from the patch's frames. */
@RunWith(RobolectricTestRunner.class)
public class LiveEcgTest extends HomeRun {
    @Test
    public void homeShowsTheRunningOrderLiveEcgAndHeartRate() throws Exception {
        // With a null argument, runningOrder gives the plain running order that home opens on.
        runningOrder(null);
        List<String> texts = d.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Order No.: " + custodyNo, "Device No.: " + sn, "End monitoring")));
        assertTrue(patch.isConnected());
        // The first connection of the app's run adds no gap to the order's time disconnected.
        long away = PreferencesUtils.getLong(d.app, "totalDisAndConnectTime_" + custodyNo, 0);
        // A stored gap under 60000 ms (a minute) counts as no gap; only this order's key is read,
        // and it is 0 when unset.
        assertTrue(String.valueOf(away), away < 60000);
        // The connection dot shows the normal drawable while the patch is connected.
        assertEquals(R.drawable.img_home_monitor_device_ble_point_normal,
                shadowOf(((ImageView) d.find("iv_normal_point")).getDrawable()).getCreatedFromResId());
        // The strip is full of the patch's beats: a baseline with R waves rising well above it.
        d.run(1500);
        float[] y = drawnHeights();
        // The strip must hold as many drawn heights as the trace's currTotalPointNumber, which
        // means it is full.
        assertEquals((int) trace("currTotalPointNumber"), y.length);
        // A spread above 5 between heights rules out a flat line.
        assertTrue(spread(y) > 5);
        // The heart rate follows the patch.
        patch.setHeartRate(100);
        // The shown rate must reach 100 within 4 bpm (96 to 104) inside 20 seconds.
        assertTrue(heartRateWithin(96, 104, 20000));
        // Once the patch is out of range, within three seconds the dot must switch to the fall-off
        // drawable.
        patch.setInRange(false);
        d.run(3000);
        assertEquals(R.drawable.img_monitor_device_ble_point_fall_off,
                shadowOf(((ImageView) d.find("iv_normal_point")).getDrawable()).getCreatedFromResId());
    }
}
