/*
 * Drives a logged-in member's Me tab through four flows and checks what each leaves outside the
 * screens: a dial intent for the contact number, alarm values stored in PreferencesManager,
 * profile fields read back from the server through MobileApi, and the tutorial detail screen. Each
 * test first calls startOnMe from SettingsStart, which registers a random phone as a new member
 * and opens the Me tab. The tests then reach each screen by tapping view ids in order on the
 * shared driver d.
 */
package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.lib.bean.api.GetMemberInfoResultBean;
import com.nortevex.lib.bean.api.GetPatientInfoRequestBean;
import com.nortevex.lib.net.MobileApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me tab's contact, alarm settings, profile and tutorials. */
@RunWith(RobolectricTestRunner.class)
public class MineSettingsTest extends SettingsStart {
    @Test
    public void contactStartsADialIntent() {
        startOnMe();
        d.tap("ll_contact_us");
        // The number shows only once the contact entry is open. Tapping rl_phone_content then
        // hands a dial intent out of the app, and lastOutside reads the newest such intent.
        assertTrue(d.waitFor("400-000-0000", 3000));
        d.tap("rl_phone_content");
        assertEquals(Intent.ACTION_DIAL, lastOutside().getAction());
        assertEquals("tel:400-000-0000", lastOutside().getDataString());
    }

    @Test
    public void alarmThresholdsAndSoundAreSavedForTheAlarm() {
        startOnMe();
        d.tap("ll_warn_setting");
        assertEquals("EcgSettingsActivity", d.screen());
        // Drags the two seek bars with arguments 8 and 6. The text and preference checks below
        // expect these to land on thresholds of 140 and 60.
        d.drag("fastSeekBar", 8).drag("slowSeekBar", 6);
        // One tap turns the voice tip off, so getEcgAlertTipVoice reads false while the alarm
        // switch stays on.
        d.tap("warn_tip_voice");
        assertTrue(d.texts().contains("Fast heart rate alert: 140"));
        // The alarm on the home page reads these.
        PreferencesManager prefs = PreferencesManager.getInstance();
        assertEquals(140, prefs.getEcgAlertHighValue());
        assertEquals(60, prefs.getEcgAlertLowValue());
        assertFalse(prefs.getEcgAlertTipVoice());
        assertTrue(prefs.getEcgAlertSwitch());
        // Reopening the screen still shows the slow threshold of 60, so the values outlive the
        // activity.
        d.back().tap("ll_warn_setting");
        assertTrue(d.texts().contains("Slow heart rate alert: 60"));
        // Once the alarm switch is off, the voice tip reads false even after this second tap. The
        // settings block is also hidden and the voice tip is disabled.
        d.tap("warn_tip_voice").tap("warn_switch");
        assertFalse(prefs.getEcgAlertSwitch());
        assertFalse(prefs.getEcgAlertTipVoice());
        assertEquals(View.GONE, d.find("llAlertSettings").getVisibility());
        assertFalse(d.find("warn_tip_voice").isEnabled());
    }

    @Test
    public void profileEditsReachTheServerAndAnEmptyNameIsRefused() {
        startOnMe();
        d.tap("ll_update_person_info").run(500);
        assertEquals(phone, text("tv_person_phone"));
        // Confirming before any name is typed must be refused with this toast.
        d.tap("btn_confirm");
        assertEquals("Please enter the name", AppDriver.toast());
        d.type("et_person_name", "Li Lei").tap("ll_person_birthday");
        // DatePicker months are zero-based, so updateDate(1980, 4, 20) means May 20. That date is
        // shown as 1980-05-20.
        AppDriver.first(d.dialog().getWindow().getDecorView(), DatePicker.class).updateDate(1980, 4, 20);
        d.tapText("OK").tap("ll_person_sex");
        d.wheel("Female").tapText("OK");
        assertEquals("1980-05-20", text("tv_person_birthday"));
        assertEquals("Female", text("tv_person_sex"));
        d.tap("btn_confirm").run(1000);
        assertEquals("HomeActivityNew", d.screen());
        // Reads the saved profile back from the server by member id. substring(0, 10) keeps only
        // the date part of the returned birthday, and Female is expected to come back as gender 0.
        GetPatientInfoRequestBean q = new GetPatientInfoRequestBean();
        q.setMemberId(member.getMemberId());
        GetMemberInfoResultBean info = MobileApi.getMemberInfoById(q).blockingFirst().getData().getBussinessData();
        assertEquals("Li Lei", info.getRealName());
        assertEquals("1980-05-20", info.getBirthday().substring(0, 10));
        assertEquals(Integer.valueOf(0), info.getGender());
        // The home page must show the new name after the save.
        assertTrue(d.waitFor("Li Lei", 3000));
    }

    @Test
    public void tutorialsListAndOpen() {
        startOnMe();
        d.tap("usedTutor");
        assertEquals("UsingTutorialsActivity", d.screen());
        // ep3Layout opens the recorder tutorial; the 500 ms run lets the detail screen load its
        // texts.
        d.tap("ep3Layout").run(500);
        assertEquals("UsingTutorialsDetailActivity", d.screen());
        assertTrue(d.texts().contains("ECG recorder tutorial"));
        assertTrue(d.texts().contains("Switch on the EP-3 recorder: press the button until the light flashes."));
    }
}
