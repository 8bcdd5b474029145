/*
 * Drives the app's device-return screens through AppDriver, with members and custody orders
 * created over MobileApi against a server that keeps its data between tests. member() saves a
 * freshly registered account and marks the agreement and the guide done, so start() launches
 * straight to home. toDeviceBack() also creates and ends a TER012 order, so home asks for the
 * device back and opens DeviceBackActivity. The pick helpers then fill the return screen, sender
 * before slot, and bookPickup() submits them. Each test checks the screen by its activity name,
 * its visible texts and the last toast.
 */
package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.ui.fragment.HomeFragment_New;
import com.nortevex.lib.bean.api.CreateCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.CreateCustodyOrderResultBean;
import com.nortevex.lib.bean.api.DeliveryQueryTimeRequestBean;
import com.nortevex.lib.bean.api.DeliveryQueryTimeResultBean;
import com.nortevex.lib.bean.api.EndCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.ExpressDeliveryRequestBean;
import com.nortevex.lib.net.MobileApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Random;

/** Return addresses, the device return, shipments and pickup appointments, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBackTest {
    /**
     * Rebuilt by member() in every test; every helper below needs it set first.
     */
    private AppDriver d;

    /**
     * A fresh member registered through the app's network layer and stored as the login screen
     * stores it, past the agreement and the device guide. The sandbox keeps the app's statics
     * between tests; a phone starts a fresh process on the home tab.
     */
    private void member() {
        // Reset before anything launches: a test that ended on another tab would otherwise leave
        // this static pointing there.
        HomeFragment_New.currentTabIndex = 1;
        d = new AppDriver(false);
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        // register returns the login result, which is saved as the login screen would save it, so
        // no login screen appears.
        AccountManager.saveAllUserAccountInfo(AppDriver.register(phone));
        // These two flags let launch skip the agreement dialog and the device guide.
        PreferencesUtils.putBoolean(d.app, "hasAgreePrivateAgreement", true);
        PreferencesUtils.putBoolean(d.app, "IS_FINISH_GUIDE", true);
    }

    /** Starts the app from the launcher: the home. */
    private void start() {
        d.launch(300);
        assertTrue(d.waitFor("Return addresses", 10000));
        // startsWith leaves room for a dialog that home may show over itself, such as the device
        // prompt in toDeviceBack.
        assertTrue(d.screen().startsWith("HomeActivityNew"));
    }

    /**
     * A TER012 order (a model that is sent back) started and ended on the server as the member,
     * through the app's network layer; the app, started, asks for the device back.
     */
    private String toDeviceBack() {
        member();
        CreateCustodyOrderRequestBean create = new CreateCustodyOrderRequestBean();
        create.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        create.setDeviceNo("A10023");
        create.setDeviceHostMac("D4:3A:2C:11:22:33");
        create.setDeviceModelNo("TER012");
        // blockingFirst waits for the one response, so the order exists before it is ended; its
        // business data carries the custody number and id that the end request needs.
        CreateCustodyOrderResultBean order = MobileApi.CreateCustodyOrder(create).blockingFirst().getData().getBussinessData();
        EndCustodyOrderRequestBean end = new EndCustodyOrderRequestBean();
        end.setCustodyNo(order.getCustodyNo());
        end.setCustodyOrderId(order.getCustodyOrderId());
        // Business code 0 means the server accepted the end.
        assertEquals(0, MobileApi.EndCustodyOrder(end).blockingFirst().getData().getBussinessCode());
        start();
        // The device number set above appears in home's prompt; cancel on that prompt leads to the
        // return screen, as the next assertion shows.
        assertTrue(d.waitFor("Device SN: A10023", 5000));
        d.tap("tv_cancel").run(300);
        assertEquals("DeviceBackActivity", d.screen());
        // The custody number lets tests find this order in the shipment list.
        return order.getCustodyNo();
    }

    /** On the address form: picks Guangdong, Guangzhou, Tianhe in the city picker. */
    private void pickRegion() {
        d.tap("ll_send_area").run(400);
        d.tapText("广东省").tapText("广州市").tapText("天河区");
    }

    /** From the return screen: adds and picks a sender. */
    private void pickSender() {
        // Adds a new address from the sender list, then taps its name to choose it; the short runs
        // let the list reload after the save.
        d.tap("rl_sender_content").tap("ll_address_add");
        pickRegion();
        d.type("et_send_name", "Li Lei").type("et_send_phone", "13912345678").type("et_send_detail_address", "8 Tianhe Road");
        d.tap("btn_confirm").run(300);
        d.tapText("Li Lei").run(300);
    }

    /** From the return screen with a sender: tomorrow 09:00-11:00 in the pickup time sheet. */
    private void pickSlot() {
        d.tap("rl_expect_to_door");
        // The day labels carry more text after "Tomorrow ", so the first text with that prefix is
        // tapped instead of a fixed string.
        for (String t : d.texts()) {
            if (t.startsWith("Tomorrow ")) {
                d.tapText(t);
                break;
            }
        }
        d.tapText("09:00-11:00");
        // The return screen shows the day and the slot joined without a space.
        assertTrue(d.texts().contains("Tomorrow09:00-11:00"));
    }

    /** From the return screen: a sender, a slot, submitted: the appointment. */
    private void bookPickup() {
        // The sender must come first: a submit without one is refused, as the validation test
        // shows.
        pickSender();
        pickSlot();
        d.tap("btn_submit");
        assertTrue(d.waitFor("Awaiting pickup", 5000));
        assertEquals("AppointmentDetailActivity", d.screen());
    }

    /**
     * Opens Me, then the shipment list, then the entry for device A10023; each run lets the next
     * screen load before the tap.
     */
    private void openShipment() {
        d.tap("rb_mine").tap("ll_logistics_info").run(300);
        d.tapText("A10023").run(300);
        assertEquals("LogisticsDetailActivity", d.screen());
    }

    @Test
    public void addEditAndDeleteAReturnAddress() {
        member();
        start();
        d.tap("rb_mine").tap("ll_mine_address");
        // A new member has no addresses yet.
        assertTrue(d.texts().contains("No data yet"));
        d.tap("ll_address_add");
        // Locating, then a region picked: the typed address stays.
        d.type("et_send_detail_address", "8 Tianhe Road");
        // Both location permissions are granted up front, so the locate tap needs no permission
        // request.
        d.grant("ACCESS_COARSE_LOCATION");
        d.grant("ACCESS_FINE_LOCATION");
        d.tap("ll_device_back_send_location").run(300);
        pickRegion();
        assertTrue(d.texts().contains("广东省广州市天河区"));
        assertTrue(d.texts().contains("8 Tianhe Road"));
        d.tap("btn_confirm");
        // The form checks one field per save and toasts the first failure: name, then phone, then,
        // as the validation test shows, phone format, region and detailed address.
        assertEquals("Please enter a name", AppDriver.toast());
        d.type("et_send_name", "Li Lei").tap("btn_confirm");
        assertEquals("Please enter your phone number", AppDriver.toast());
        d.type("et_send_phone", "13912345678").tap("btn_confirm").run(300);
        assertEquals("DeviceBackAddressListActivity", d.screen());
        // The list joins province, city, district and the typed address into one line.
        assertTrue(d.texts().contains("广东省广州市天河区8 Tianhe Road"));

        d.tap("tv_patient_edit");
        assertTrue(d.texts().contains("Edit return address"));
        d.type("et_send_name", "Han Meimei").tap("btn_confirm").run(300);
        List<String> texts = d.texts();
        // Editing replaces the entry in place instead of adding a second one.
        assertTrue(texts.toString(), texts.contains("Han Meimei") && !texts.contains("Li Lei"));
        // A city without districts drops the district picked before.
        d.tap("tv_patient_edit").tap("ll_send_area").run(400);
        d.tapText("广东省").tapText("东莞市");
        d.tap("btn_confirm").run(300);
        assertTrue(d.texts().toString(), d.texts().contains("广东省东莞市8 Tianhe Road"));

        d.tap("tv_patient_delete").run(300);
        // Deleting the only address empties the list again.
        assertEquals("Deleted", AppDriver.toast());
        assertTrue(d.texts().contains("No data yet"));
    }

    @Test
    public void returnTheDeviceWithAPickupSlotAndSeeItInShipments() {
        String custodyNo = toDeviceBack();
        assertTrue(d.texts().contains("上海市上海市浦东新区1 Stub Road"));
        bookPickup();
        // The appointment detail shows the sender address chosen in pickSender.
        assertTrue(d.texts().contains("广东省广州市天河区8 Tianhe Road"));
        d.back();
        assertEquals("HomeActivityNew", d.screen());
        d.tap("rb_mine").tap("ll_logistics_info").run(300);
        List<String> texts = d.texts();
        // The shipment entry is matched on both the device number and the custody number that
        // toDeviceBack returned.
        assertTrue(texts.toString(), texts.contains("A10023") && texts.contains("Order No.: " + custodyNo));
    }

    @Test
    public void openAShipmentsTrackingDetail() {
        String custodyNo = toDeviceBack();
        bookPickup();
        d.back();
        openShipment();
        List<String> texts = d.texts();
        assertTrue(texts.toString(), texts.contains("Awaiting pickup") && texts.contains("Order No.: " + custodyNo));
        d.tap("tv_logistics_appointment_detail").run(300);
        assertEquals("AppointmentDetailActivity", d.screen());
        // The tracking link leads back to the appointment detail, which names the carrier.
        assertTrue(d.texts().contains("Stub Express"));
    }

    @Test
    public void cancelAPickupAppointmentWithAReason() {
        toDeviceBack();
        bookPickup();
        d.tap("tv_cancel_order");
        assertEquals("AppointmentCancelOrderActivity", d.screen());
        d.tap("btn_confirm");
        // A reason is required before the cancel is sent.
        assertEquals("Please choose a reason", AppDriver.toast());
        d.tap("rb_reason_two").tap("btn_confirm").run(300);
        assertEquals("Appointment cancelled", AppDriver.toast());
        assertEquals("AppointmentDetailActivity", d.screen());
        // After the cancel the detail screen stays open with its status changed, and the tip about
        // the pending pickup is hidden.
        assertTrue(d.waitFor("Cancelled", 3000));
        assertFalse(d.find("tv_express_status_tip").isShown());
    }

    @Test
    public void theAddressFormRefusesABadPhoneAMissingRegionOrAddress() {
        member();
        start();
        d.tap("rb_mine").tap("ll_mine_address").tap("ll_address_add");
        d.type("et_send_name", "Li Lei").type("et_send_phone", "12345").tap("btn_confirm");
        // A five-digit number fails the format check even though the field is not empty.
        assertEquals("Please enter a valid phone number", AppDriver.toast());
        d.type("et_send_phone", "13912345678").tap("btn_confirm");
        assertEquals("Please select the province, city and district", AppDriver.toast());
        pickRegion();
        d.tap("btn_confirm");
        assertEquals("Please enter the detailed address", AppDriver.toast());
        d.back();
        // Backing out of a form that never saved leaves the list empty.
        assertTrue(d.texts().contains("No data yet"));
    }

    @Test
    public void aReturnNeedsASenderAndASlotAndTellsWhyTheServerRefusesIt() {
        String custodyNo = toDeviceBack();
        // The submit checks the sender first, and tapping the pickup time with no sender opens no
        // sheet, so the return screen stays on top.
        d.tap("btn_submit");
        assertEquals("Please add the sender's address", AppDriver.toast());
        d.tap("rl_expect_to_door");
        assertEquals("DeviceBackActivity", d.screen());
        pickSender();
        d.tap("btn_submit");
        assertEquals("Please select a pickup time", AppDriver.toast());
        pickSlot();
        // Another day tapped, the sheet closed without a slot of that day: nothing is sent.
        d.tap("rl_expect_to_door").tapText(d.texts().stream().filter(t -> t.startsWith("Day after tomorrow ")).findFirst().get()).tap("ll_close");
        // With no slot kept, the screen stays and the slot row shows its prompt text again.
        d.tap("btn_submit").run(500);
        assertEquals("DeviceBackActivity", d.screen());
        assertTrue(d.texts().contains("Please select a pickup time"));
        pickSlot();

        // Meanwhile the device is booked from another phone of the member.
        DeliveryQueryTimeResultBean tomorrow = MobileApi.ExpressQueryTime(new DeliveryQueryTimeRequestBean()).blockingFirst().getData().getBussinessData().get(1);
        ExpressDeliveryRequestBean other = new ExpressDeliveryRequestBean();
        other.setCustodyNo(custodyNo);
        other.setAppointGotStartTime(tomorrow.getDate() + " 11:00:00");
        other.setAppointGotEndTime(tomorrow.getDate() + " 13:00:00");
        other.setItemVersion(tomorrow.getVersion());
        assertEquals(0, MobileApi.ExpressDelivery(other).blockingFirst().getData().getBussinessCode());

        d.tap("btn_submit").run(500);
        // The server refuses the app's submit, and the refusal shows as a dialog whose confirm
        // returns to home.
        assertEquals("DeviceBackActivity + dialog", d.screen());
        assertTrue(d.texts().contains("Return failed") && d.texts().contains("A pickup is already booked for this device"));
        d.tap("tv_confirm").run(300);
        assertEquals("HomeActivityNew", d.screen());
    }

    @Test
    public void aCancelledPickupShowsCancelledAndTheDeviceIsAskedForAgain() {
        toDeviceBack();
        bookPickup();
        // Cancelled with the first reason, then back from the detail screen.
        d.tap("tv_cancel_order").tap("rb_reason_one").tap("btn_confirm").run(300);
        d.back();
        openShipment();
        assertTrue(d.texts().contains("Cancelled"));
        // A cancelled shipment hides its tracking-detail link.
        assertEquals(View.GONE, d.find("tv_logistics_appointment_detail").getVisibility());
        d.back().back().tap("rb_home");
        // Back twice from the shipment detail, then the home tab: with the pickup cancelled, home
        // prompts for the device again.
        assertTrue(d.waitFor("Device SN: A10023", 5000));
    }
}
