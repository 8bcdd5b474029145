/*
 * Checks, under Robolectric, that one tap on the home screen's user-event control leaves exactly
 * one event of type 11 on the server for the current custody number. The test first calls the
 * inherited runningOrder setup, then taps, then reads the event list back with a blocking
 * MobileApi call, so the tap's upload must finish before the query runs.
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

/** A user event marked on home reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class UserEventTest extends HomeRun {
    @Test
    public void aUserEventIsMarkedAndReachesTheServer() throws Exception {
        // custodyNo is read only after this call, so the query below targets whatever custody
        // number this setup leaves set.
        runningOrder(null);
        d.tap("iv_user_event_recording").run(1000);
        MemberEventListRequestBean q = new MemberEventListRequestBean();
        q.setCustodyNo(custodyNo);
        // blockingFirst waits for the observable's first response, so the assertions see the
        // server's list as it stands after the tap.
        List<MemberEventListResultBean> events = MobileApi.MemberEventList(q).blockingFirst().getData().getBussinessData();
        // Exactly one entry means a single tap must not produce a duplicate event.
        assertEquals(1, events.size());
        assertEquals(11, events.get(0).getEventType());
    }
}
