/*
 * Checks which page a freshly built DhReactActivity mounts as preferences and saved accounts
 * change. It shows the agreement page, then OneKeyRegister on first entry, AutoLogin once an
 * account is saved and first-in is cleared, and Login when the last login failed or the current
 * user is blank.
 */
package com.velvonex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.velvonex.core.db.UserDao;
import com.velvonex.core.react.RNBridgeModule;
import com.velvonex.core.server.login.LoginManager;
import com.velvonex.core.utils.PreferenceUtil;
import com.velvonex.darkhorse_ui.react.DhReactActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Which page DhReactActivity mounts. */
public class LoginPageTest extends SdkTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * A new activity is built on each call, so the page is chosen from the state at that moment.
     */
    private String mountedPage() {
        return page(Robolectric.buildActivity(DhReactActivity.class).setup().get());
    }

    @Test
    public void pageFollowsAgreementFirstInAndSavedAccount() {
        assertEquals("UserAgentment", mountedPage());
        PreferenceUtil.putBoolean(app, "agree_user_agentment", false);
        assertEquals("OneKeyRegister", mountedPage());

        // Saving an account alone keeps OneKeyRegister; the first-in flag must also be cleared
        // through resetFirstIn.
        LoginManager.saveAccount(app, "player1", "pw123456", "token1");
        assertEquals("OneKeyRegister", mountedPage());
        RNBridgeModule.resetFirstIn();
        assertFalse(LoginManager.isFirstIn(app));
        assertEquals("AutoLogin", mountedPage());

        PreferenceUtil.putBoolean(app, "last_login_status", false);
        assertEquals("Login", mountedPage());
        // With the "cur" record blanked, the page stays Login even with last_login_status true
        // again.
        UserDao.getInstance(app).update("cur", "");
        PreferenceUtil.putBoolean(app, "last_login_status", true);
        assertEquals("Login", mountedPage());
    }
}
