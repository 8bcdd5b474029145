package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.ui.common.PDFViewActivity;
import com.nortevex.lib.bean.api.CreateCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.CreateCustodyOrderResultBean;
import com.nortevex.lib.bean.api.EndCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.GetUnreadCountRequestBean;
import com.nortevex.lib.net.MobileApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Issue 13: the message centre, notice settings, pushes, local notices, the report PDF and sharing. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private AppDriver d;
    private String phone;

    @Before
    public void setUp() {
        AccountManager.clearAllUserAccountInfo();
        d = new AppDriver(false);
        phone = "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Logs in with an SMS code on the app's screens (which binds this phone's push channel), to home. */
    private void loginToHome() {
        PreferencesUtils.putBoolean(d.app, "IS_FINISH_GUIDE", true);
        d.launch(500).waitFor("Agree", 10000);
        d.tap("tv_confirm").tap("message_login_button");
        d.type("msg_phone", phone).tap("request_verification_code").run(500);
        d.type("verification_code", AppDriver.server().lastSmsCode(phone)).tap("read_agreement_checkbox").tap("msglogin_button");
        assertTrue(d.waitFor("Monitoring records", 10000));
    }

    private int unread() {
        GetUnreadCountRequestBean q = new GetUnreadCountRequestBean();
        q.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        return Integer.parseInt(MobileApi.getUnreadCount(q).blockingFirst().getData().getBussinessData());
    }

    /** An order of the logged-in member, monitored, its ECG uploaded and ended: the server makes its report. */
    private String endedOrder() throws Exception {
        CreateCustodyOrderRequestBean create = new CreateCustodyOrderRequestBean();
        create.setDeviceModelNo("TER012");
        create.setDeviceNo("A10023");
        create.setDeviceHostMac("D4:3A:2C:11:22:33");
        CreateCustodyOrderResultBean order = MobileApi.CreateCustodyOrder(create).blockingFirst().getData().getBussinessData();
        String no = order.getCustodyNo();
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + AppDriver.server().getPort() + "/api/upload/uploadfile")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("EcgFileName", no + ".zip").addFormDataPart("Offset", "0")
                        .addFormDataPart("EcgFile", Base64.getEncoder().encodeToString(new byte[4096])).build()).build()).execute().close();
        EndCustodyOrderRequestBean end = new EndCustodyOrderRequestBean();
        end.setCustodyNo(no);
        end.setEcgFileZipName(no + ".zip");
        assertTrue(MobileApi.EndCustodyOrder(end).blockingFirst().getData().getBussinessData());
        return no;
    }

    @Test
    public void reportPushOpensTheDownloadedReportAndSharesIt() throws Exception {
        loginToHome();
        String no = endedOrder();
        assertTrue(d.waitFor("Monitoring records", 100));
        d.run(2500);
        assertEquals(1, unread());
        // The user granted all-files access, which the report needs.
        d.app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), d.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        d.tapNotice("Your ECG report is ready").run(3000);
        assertEquals("PDFViewActivity", d.screen());
        assertEquals(0, unread());
        File pdf = new File(((PDFViewActivity) d.top()).FILE_DIR, no + ".pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("ECG monitoring report " + no));

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(d.app.getPackageManager()).installPackage(qq);
        d.tap("toolbar_right_image_btn").tapText("QQ");
        Intent chooser = d.outside.get(d.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith(no + ".pdf"));
    }
}
