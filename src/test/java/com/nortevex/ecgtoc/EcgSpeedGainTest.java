/*
 * Checks that changing paper speed and gain on home changes the live ECG drawing, using the
 * running-order setup and trace readers inherited from HomeRun. Point count, point spacing and
 * vertical factor are read from the trace by name before and after each change. The test then lets
 * frames draw and checks the drawn heights.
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

/** Speed and gain change what the live view draws. */
@RunWith(RobolectricTestRunner.class)
public class EcgSpeedGainTest extends HomeRun {
    @Test
    public void speedAndGainChangeWhatTheLiveViewDraws() throws Exception {
        // Starts home with a running order at the default 50 mm/s and 10 mm/mV, which the next
        // line checks.
        runningOrder(null);
        assertTrue(d.texts().containsAll(Arrays.asList("50 mm/s", "10 mm/mV")));
        int points = (int) trace("currTotalPointNumber");
        float dx = (float) trace("deltaX");
        float factor = (float) trace("factorV");
        d.tap("ecgch1S").tapText("25 mm/s");
        assertTrue(d.texts().contains("25 mm/s"));
        // Half the paper speed: twice the samples across the strip, half as far apart.
        assertEquals(2 * points, (int) trace("currTotalPointNumber"));
        assertEquals(dx / 2, (float) trace("deltaX"), 1e-4);
        d.tap("ll_change_speed_and_chr_content");
        d.wheel("20 mm/mV").tapText("OK");
        assertTrue(d.texts().contains("20 mm/mV"));
        // After the gain change, the vertical factor must be 0.4 times its earlier value, e.g. 2.5
        // becomes 1.0.
        assertEquals(factor * 0.4f, (float) trace("factorV"), 1e-6);
        // 2.5 seconds of running lets the trace fill again at the new speed before the heights are
        // read.
        d.run(2500);
        float[] y = drawnHeights();
        // One drawn height per point at the new speed.
        assertEquals(2 * points, y.length);
        // The spread must be above 2, so a signal is drawn, and below 0.4 × 25 = 10.
        assertTrue(spread(y) > 2 && spread(y) < 0.4f * 25);
    }
}
