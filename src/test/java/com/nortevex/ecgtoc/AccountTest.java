package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nortevex.ecgtoc.manager.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private AppDriver d;

    @Before
    public void setUp() {
        AccountManager.clearAllUserAccountInfo();
        d = new AppDriver(true);
    }

    private static String freshPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    private void toLogin() {
        d.launch(1500);
        d.tap("tv_confirm").run(500);
        assertEquals("LoginActivity", d.screen());
    }

    @Test
    public void registerWithSmsCode() {
        String phone = freshPhone();
        toLogin();
        d.tap("register_button");
        d.type("phone_number", phone).tap("request_verification_code").run(500);
        d.type("verification_code", AppDriver.server().lastSmsCode(phone));
        d.type("password_edit", "abc12345").type("password_confirm_edit", "abc12345");
        d.tap("read_agreement_checkbox").tap("register_button").run(3000);
        System.out.println(d.screen() + " " + d.texts());
        assertEquals(phone, AccountManager.getAccountUserBean().getPhoneNo());
    }
}
