package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An end of monitoring that fails says why and can be tried again. */
@RunWith(RobolectricTestRunner.class)
public class EndMonitorFailureTest extends EndMonitorBase {
    @Test
    public void aFailedEndShowsWhyAndCanBeTriedAgain() throws Exception {
        homeWithRunningOrder();
        patch.setInRange(false);
        d.run(1000);
        endMonitoring();
        // The patch stays silent through three automatic retries of 10 s each.
        assertTrue(d.waitFor("Failed to end the monitoring. Please try again.", 60000));
        d.tap("tv_message");
        assertTrue(d.waitFor("Why did the upload fail?", 5000));
        assertTrue(d.texts().toString(), d.texts().contains("Bluetooth was off during the upload(0)"));
        d.tap("tv_try_again");
        assertTrue(d.waitFor("Order No.: " + custodyNo, 5000));
        // Home refreshed behind its spinner; the failure dialog still shows under it.
        Dialog failure = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.tv_message) instanceof TextView
                    && ((TextView) shown.findViewById(R.id.tv_message)).getText().toString().startsWith("Failed to end the monitoring")) {
                failure = shown;
            }
        }
        patch.setInRange(true);
        failure.findViewById(R.id.tv_cancel).performClick();
        assertTrue(d.waitFor("Monitoring ended and the data was uploaded", 30000));
        assertEquals(99, server.custodyStatus(custodyNo));
    }
}
