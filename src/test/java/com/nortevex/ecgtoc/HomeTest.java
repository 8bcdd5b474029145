package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevex.device.EcgPatch;
import com.nortevex.ecgtoc.bean.dao.UserEventRecord;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.ui.fragment.HomeFragment_New;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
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

/** The home screens: live ECG, events, alarms, the records tab, authorisation codes, the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HomeRun {
    @Test
    public void recordsTabListsOrdersRefreshesAndOpensAReport() throws Exception {
        loginToHome();
        // The first order is ended with its report before the tab opens, so it must be listed once
        // the records tab has loaded.
        CreateCustodyOrderResultBean done = order("Li Lei", "EP-3", freshSn());
        endWithReport(done);
        d.tap("rb_monitor_record").run(1000);
        assertTrue(d.texts().toString(), d.texts().contains(done.getCustodyNo()));
        // This order is made after the list was loaded, so it stays hidden until the pull to
        // refresh on refresh_monitor fetches the list again.
        CreateCustodyOrderResultBean next = order("Han Meimei", "TER012", freshSn());
        assertFalse(d.texts().contains(next.getCustodyNo()));
        d.pull("refresh_monitor");
        assertTrue(d.texts().toString(), d.texts().contains(next.getCustodyNo()));
        // The reported filter keeps only orders with a report: the ended order stays, and the
        // newer running one drops out.
        d.tap("rb_reported").run(500);
        assertFalse(d.texts().contains(next.getCustodyNo()));
        // Tapping the reported order's number opens its report, which needs the longer wait before
        // the PDF screen is on top.
        d.tapText(done.getCustodyNo());
        d.run(3000);
        assertEquals("PDFViewActivity", d.screen());
    }

    /** A phone below Android 12 asks the scanner's location permissions alone; refused, the message names them. */
    @Test
    public void aRefusedLocationForTheScannerSaysSo() {
        loginToHome();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // The shadow application must refuse both permissions as well, so that a later check of
        // the granted state agrees with the denied result passed below.
        shadowOf(d.app).denyPermissions(location);
        // The pending request code is set to the same value that is passed to
        // onRequestPermissionsResult, so the result is taken as the answer to the scanner's
        // request.
        PermissionsUtil.getInstance().setmRequestCode(HomeFragment_New.SCAN_CONNECT_DEVICE_REQUEST_CODE);
        d.top().onRequestPermissionsResult(HomeFragment_New.SCAN_CONNECT_DEVICE_REQUEST_CODE, location,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        d.run(300);
        assertTrue(d.texts().toString(), d.texts().contains(d.app.getString(R.string.tip_289)));
    }

    @Test
    public void anAuthorisationCodeIsCheckedAndAWrongOneShowsTheFailure() throws Exception {
        loginToHome();
        CreateCustodyOrderResultBean o = order("Li Lei", "TER012", freshSn());
        // The stub's reply carries the new code. The pattern keeps only the run of capitals and
        // digits after "ActivationCode"; if nothing matches, the whole reply stays and the later
        // checks fail.
        String code = post("stub/activationcode", "{\"PackageItem\":[{\"PackageCode\":\"01\",\"PackageName\":\"Heart rate warnings\",\"PackageValue\":48}]}")
                .replaceAll(".*\"ActivationCode\":\"([0-9A-Z]+)\".*", "$1");
        d.tap("rb_monitor_record").run(1000);
        assertTrue(d.texts().contains(o.getCustodyNo()));
        d.run(600).tap("ll_empower_code");
        // An unknown code must bring up the server's failure text rather than being accepted.
        d.type("et_authorize_code", "NOSUCH1").tap("tv_confirm").run(800);
        assertTrue(d.texts().toString(), d.texts().contains("The activation code does not exist"));
        // The confirm tap closes the failure dialog, and the code entry is opened again for the
        // real code.
        d.tap("tv_confirm").run(600).tap("ll_empower_code");
        d.type("et_authorize_code", code).tap("tv_confirm").run(1500);
        assertTrue(d.texts().toString(), d.texts().contains(code));
        d.run(600).tap("ll_see_service").run(800);
        // The package posted above, named "Heart rate warnings" with value 48, must be listed
        // among the order's services.
        assertTrue(d.texts().toString(), d.texts().stream().anyMatch(t -> t.contains("Heart rate warnings(48")));
    }

    @Test
    public void warnRecordsOpenFromTheRecordsTabAndListTheOrdersWarnings() {
        loginToHome();
        CreateCustodyOrderResultBean o = order("Li Lei", "TER012", freshSn());
        // Two warnings belong to this order and one to "C-other". The screen must list only the
        // first two, so 150 bpm must not appear.
        OrderManager.getInstance().addOrReplaceBatchUserEventRecord(Arrays.asList(
                warning(o.getCustodyNo(), 21, 131, "2026-01-01 08:00:00", "2026-01-01 08:00:12"),
                warning(o.getCustodyNo(), 22, 38, "2026-01-01 09:00:00", "2026-01-01 09:00:15"),
                warning("C-other", 21, 150, "2026-01-01 10:00:00", "2026-01-01 10:00:20")));
        d.tap("rb_monitor_record").run(1000);
        d.run(600).tap("ll_warn_record").run(500);
        assertEquals("WarnRecordActivity", d.screen());
        List<String> texts = d.texts();
        // Event type 21 is shown as a fast heart rate alert and 22 as a slow one, each with its
        // beats per minute and its start and end times.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Fast heart rate alert", "131 bpm", "2026-01-01 08:00:00 to 2026-01-01 08:00:12",
                "Slow heart rate alert", "38 bpm")));
        assertFalse(texts.contains("150 bpm"));
        // Newest first: the 09:00 slow alert (38 bpm) comes before the 08:00 fast one (131 bpm).
        assertTrue(texts.indexOf("38 bpm") < texts.indexOf("131 bpm"));
    }

    @Test
    public void aPickedPictureBecomesTheAvatarOnTheServerAndOnScreen() throws Exception {
        loginToHome();
        // A 120 by 90 PNG with one red pixel at its centre is written to the cache directory for
        // the album picker to return.
        File picture = new File(d.app.getCacheDir(), "me.png");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(60, 45, 0xFF0000);
        javax.imageio.ImageIO.write(image, "png", picture);
        d.tap("rb_mine").tap("iv_head").tap("tv_popwindow_select_picture_album");
        assertEquals("ImageGridActivity", d.screen());
        // After the pick, the upload and the return to home get two seconds.
        d.pick(picture).run(2000);
        assertEquals("HomeActivityNew", d.screen());
        GetPatientInfoRequestBean q = new GetPatientInfoRequestBean();
        q.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        // The server's own record is read back, so the check proves that the upload reached it and
        // not only the screen.
        String url = MobileApi.getMemberInfoById(q).blockingFirst().getData().getBussinessData().getProfilePhotoPath();
        assertTrue(url, url.contains("/files/avatar/"));
        ImageView head = (ImageView) d.find("iv_head");
        // The member's picture, fitted to the view, in place of the 48 px default head.
        int shown = ((android.graphics.drawable.BitmapDrawable) head.getDrawable()).getBitmap().getWidth();
        assertEquals(head.getWidth(), shown);
        // The shown bitmap's width must differ from the default head's intrinsic width.
        assertFalse(shown == d.app.getResources().getDrawable(R.drawable.img_default_head).getIntrinsicWidth());
    }

    @Test
    public void mineTabShowsTheMemberAndOpensEachEntry() {
        loginToHome();
        // The name and birthday are saved on the server before the tab opens, so the tab can only
        // show them by fetching them.
        PatientSaveRequestBean me = new PatientSaveRequestBean();
        me.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        me.setRealName("Li Lei");
        me.setBirthday("1980-05-01");
        MobileApi.PatientSave(me).blockingFirst();
        d.tap("rb_mine").run(800);
        assertTrue(d.texts().contains(phone));
        // Each pair holds the view id to tap and the simple name of the activity it must open.
        String[][] entries = {{"ll_update_person_info", "PersonInfoConfirmActivity"}, {"ll_account_manager", "AccountManagerActivity"},
                {"ll_member_manager", "PatientNameListActivity"}, {"ll_device_manager", "DeviceManagerActivity"},
                {"ll_logistics_info", "LogisticsManagerActivity"}, {"ll_mine_address", "DeviceBackAddressListActivity"},
                {"ll_product_instructions", "PDFViewActivity"}, {"ll_contact_us", "ContactUsActivity"}, {"usedTutor", "UsingTutorialsActivity"},
                {"iv_setting", "SettingActivity"}, {"iv_msg", "NotificationInfoActivity"}};
        for (String[] entry : entries) {
            d.tap(entry[0]).run(300);
            // The view id is the failure message; a " + dialog" suffix is stripped, so a screen
            // that opens with a dialog still matches.
            assertEquals(entry[0], entry[1], d.screen().replace(" + dialog", ""));
            // Back is pressed until home is on top again, however many screens or dialogs the
            // entry opened.
            while (!d.screen().startsWith("HomeActivityNew")) {
                d.back();
            }
        }
        // Back on the tab, it shows the member as the server now has it.
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("Li Lei", "46 yrs")));
        // The warning settings content stays hidden on the mine tab.
        assertFalse(d.find("ll_warn_setting_content").isShown());
    }
}
