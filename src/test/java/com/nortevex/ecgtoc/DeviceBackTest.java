package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.ui.fragment.HomeFragment_New;
import com.nortevex.lib.bean.api.CreateCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.CreateCustodyOrderResultBean;
import com.nortevex.lib.bean.api.EndCustodyOrderRequestBean;
import com.nortevex.lib.net.MobileApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Random;

/** Issue 15: return addresses, the device return, logistics and pickup appointments. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBackTest {
    private AppDriver d;

    /** Registers a fresh member on the app's own screens, opens the app again and skips the device guide: the home. */
    private void loginToHome() {
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        AccountManager.clearAllUserAccountInfo();
        d = new AppDriver(true);
        d.launch(500).waitFor("Agree", 10000);
        d.tap("tv_confirm").tap("register_button");
        d.type("phone_number", phone).tap("request_verification_code").run(500);
        d.type("verification_code", AppDriver.server().lastSmsCode(phone));
        d.type("password_edit", "abc12345").type("password_confirm_edit", "abc12345");
        d.tap("read_agreement_checkbox").tap("register_button").run(1500);
        reopen();
        assertTrue(d.waitFor("Which device do you have?", 10000));
        d.tap("jumpBtn").tap("tv_cancel").run(500);
        assertEquals("HomeActivityNew", d.screen());
    }

    /** The app opened again in a fresh process, as a phone starts it, with the statics such a process starts with. */
    private void reopen() {
        HomeFragment_New.currentTabIndex = 1;
        d = new AppDriver(true);
        d.launch(300);
    }

    /**
     * A TER012 order (a model that is sent back) started and ended on the server as the member,
     * through the app's network layer; the app, opened again, asks for the device back.
     */
    private String toDeviceBack() {
        loginToHome();
        CreateCustodyOrderRequestBean create = new CreateCustodyOrderRequestBean();
        create.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        create.setDeviceNo("A10023");
        create.setDeviceHostMac("D4:3A:2C:11:22:33");
        create.setDeviceModelNo("TER012");
        CreateCustodyOrderResultBean order = MobileApi.CreateCustodyOrder(create).blockingFirst().getData().getBussinessData();
        EndCustodyOrderRequestBean end = new EndCustodyOrderRequestBean();
        end.setCustodyNo(order.getCustodyNo());
        end.setCustodyOrderId(order.getCustodyOrderId());
        assertEquals(0, MobileApi.EndCustodyOrder(end).blockingFirst().getData().getBussinessCode());
        reopen();
        assertTrue(d.waitFor("Device SN: A10023", 5000));
        d.tap("tv_cancel").run(500);
        assertEquals("DeviceBackActivity", d.screen());
        return order.getCustodyNo();
    }

    /** On the address form: picks Guangdong, Guangzhou, Tianhe in the city picker. */
    private void pickRegion() {
        d.tap("ll_send_area").run(400);
        d.tapText("广东省").tapText("广州市").tapText("天河区");
    }

    private void addAddress(String name, String phone) {
        d.tap("ll_address_add");
        pickRegion();
        d.type("et_send_name", name).type("et_send_phone", phone).type("et_send_detail_address", "8 Tianhe Road");
        d.tap("btn_confirm").run(500);
    }

    /** From the return screen: adds and picks a sender, picks tomorrow 09:00-11:00, submits. */
    private void bookPickup() {
        d.tap("rl_sender_content");
        addAddress("Li Lei", "13912345678");
        d.tapText("Li Lei").run(500);
        d.tap("rl_expect_to_door");
        for (String t : d.texts()) {
            if (t.startsWith("Tomorrow ")) {
                d.tapText(t);
                break;
            }
        }
        d.tapText("09:00-11:00");
        assertTrue(d.texts().contains("Tomorrow09:00-11:00"));
        d.tap("btn_submit");
        assertTrue(d.waitFor("Awaiting pickup", 5000));
        assertEquals("AppointmentDetailActivity", d.screen());
    }

    @Test
    public void addEditAndDeleteAReturnAddress() {
        loginToHome();
        d.tap("rb_mine").tap("ll_mine_address");
        assertTrue(d.texts().contains("No data yet"));
        d.tap("ll_address_add");
        pickRegion();
        assertTrue(d.texts().contains("广东省广州市天河区"));
        d.type("et_send_detail_address", "8 Tianhe Road").tap("btn_confirm");
        assertEquals("Please enter a name", AppDriver.toast());
        d.type("et_send_name", "Li Lei").tap("btn_confirm");
        assertEquals("Please enter your phone number", AppDriver.toast());
        d.type("et_send_phone", "13912345678").tap("btn_confirm").run(500);
        assertEquals("DeviceBackAddressListActivity", d.screen());
        assertTrue(d.texts().contains("广东省广州市天河区8 Tianhe Road"));

        d.tap("tv_patient_edit");
        assertTrue(d.texts().contains("Edit return address"));
        d.type("et_send_name", "Han Meimei").tap("btn_confirm").run(500);
        List<String> texts = d.texts();
        assertTrue(texts.toString(), texts.contains("Han Meimei") && !texts.contains("Li Lei"));

        d.tap("tv_patient_delete").run(500);
        assertEquals("Deleted", AppDriver.toast());
        assertTrue(d.texts().contains("No data yet"));
    }

    @Test
    public void returnTheDeviceWithAPickupSlotAndSeeItInShipments() {
        String custodyNo = toDeviceBack();
        assertTrue(d.texts().contains("上海市上海市浦东新区1 Stub Road"));
        bookPickup();
        assertTrue(d.texts().contains("Li Lei") && d.texts().contains("13912345678"));
        d.back().run(500);
        d.tap("rb_mine").tap("ll_logistics_info").run(500);
        assertTrue(d.texts().contains("Order No.: " + custodyNo));
        assertTrue(d.texts().contains("A10023"));
    }

    @Test
    public void openAShipmentsTrackingDetail() {
        String custodyNo = toDeviceBack();
        bookPickup();
        d.back().run(500);
        d.tap("rb_mine").tap("ll_logistics_info").run(500);
        d.tapText("A10023").run(500);
        assertEquals("LogisticsDetailActivity", d.screen());
        assertTrue(d.texts().contains("Awaiting pickup"));
        assertTrue(d.texts().contains("Order No.: " + custodyNo));
        d.tap("tv_logistics_appointment_detail").run(500);
        assertEquals("AppointmentDetailActivity", d.screen());
    }

    @Test
    public void cancelAPickupAppointmentWithAReason() {
        toDeviceBack();
        bookPickup();
        d.tap("tv_cancel_order");
        assertEquals("AppointmentCancelOrderActivity", d.screen());
        d.tap("btn_confirm");
        assertEquals("Please choose a reason", AppDriver.toast());
        d.tap("rb_reason_two").tap("btn_confirm").run(500);
        assertEquals("Appointment cancelled", AppDriver.toast());
        assertEquals("AppointmentDetailActivity", d.screen());
        assertTrue(d.waitFor("Cancelled", 3000));
        d.run(3000);
    }
}
