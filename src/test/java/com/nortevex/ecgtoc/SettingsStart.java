package com.nortevex.ecgtoc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.lib.bean.api.LoginResultBean;

import org.junit.Before;

import java.util.Random;

/** The start of the settings tests: a logged-in member on the Me tab, and what they look at. */
public abstract class SettingsStart {
    protected AppDriver d;
    protected String phone;
    protected LoginResultBean member;

    @Before
    public void setUp() {
        AccountManager.clearAllUserAccountInfo();
        d = new AppDriver(false);
    }

    /** A member registered and logged in beforehand; the app starts on its home page, on the Me tab. */
    protected void startOnMe() {
        phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        member = AppDriver.register(phone);
        AccountManager.saveAllUserAccountInfo(member);
        PreferencesUtils.putBoolean(d.app, "IS_FINISH_GUIDE", true);
        d.launch(500).waitFor("Agree", 10000);
        d.tap("tv_confirm");
        assertTrue(d.waitFor(phone, 10000));
        d.tap("rb_mine");
    }

    protected String text(String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    protected Intent lastOutside() {
        return d.outside.get(d.outside.size() - 1);
    }

    protected String loadedUrl() {
        return shadowOf(AppDriver.first(d.top().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }
}
