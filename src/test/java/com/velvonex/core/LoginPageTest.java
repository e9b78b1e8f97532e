package com.velvonex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvonex.core.common.bean.UserInfo;
import com.velvonex.core.db.UserDao;
import com.velvonex.core.react.RNBridgeModule;
import com.velvonex.core.server.login.LoginManager;
import com.velvonex.core.utils.PreferenceUtil;
import com.velvonex.darkhorse_ui.react.DhReactActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Which page DhReactActivity mounts, and the saved-account rules it rests on. */
public class LoginPageTest extends SdkTestBase {

    private String mountedPage() {
        return page(Robolectric.buildActivity(DhReactActivity.class).setup().get());
    }

    @Test
    public void pageFollowsAgreementFirstInAndSavedAccount() {
        assertEquals("UserAgentment", mountedPage());
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "agree_user_agentment", false);
        assertEquals("OneKeyRegister", mountedPage());

        LoginManager.saveAccount(RuntimeEnvironment.getApplication(), "player1", "pw123456", "token1");
        assertEquals("first in: still OneKeyRegister", "OneKeyRegister", mountedPage());
        RNBridgeModule.resetFirstIn();
        assertFalse(LoginManager.isFirstIn(RuntimeEnvironment.getApplication()));
        assertEquals("AutoLogin", mountedPage());

        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "last_login_status", false);
        assertEquals("Login", mountedPage());
        UserDao.getInstance(RuntimeEnvironment.getApplication()).update("cur", "");
        PreferenceUtil.putBoolean(RuntimeEnvironment.getApplication(), "last_login_status", true);
        assertEquals("Login", mountedPage());
    }

    @Test
    public void noticeAndBindPagesAreUsedOnce() {
        DhReactActivity.isNoticePage = true;
        assertEquals("ShowNoticeInfo", mountedPage());
        DhReactActivity.pageType = DhReactActivity.BIND_TEL;
        assertEquals("BindTel", mountedPage());
        DhReactActivity.pageType = "Unknown";
        assertEquals("UserAgentment", mountedPage());
    }

    @Test
    public void savedAccountsComeNewestFirstWithoutCur() throws Exception {
        UserDao dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
        LoginManager.saveAccount(RuntimeEnvironment.getApplication(), "old", "p1", "t1");
        Thread.sleep(2);
        LoginManager.saveAccount(RuntimeEnvironment.getApplication(), "new", "p2", "t2");
        List<UserInfo> all = dao.findAllByTimeOrder();
        assertEquals(List.of("new", "old"), all.stream().map(UserInfo::getUserAccount).collect(Collectors.toList()));
        assertEquals("new", dao.findPassword("cur"));
        assertEquals("t1", dao.findToken("old"));

        dao.update("old", "changed");
        assertEquals("changed", dao.findPassword("old"));
        dao.delete("old");
        assertNull(dao.findPassword("old"));
        assertTrue(LoginManager.isFirstIn(RuntimeEnvironment.getApplication()));
    }
}
