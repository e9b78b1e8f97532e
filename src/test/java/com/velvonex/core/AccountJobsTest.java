/*
 * Drives the login page's account actions through RNBridgeModule against a fake server, then
 * checks what reaches the JS callback, the game activity, preferences, the gallery and the account
 * store. Each bridge call is followed by settle() so server replies and callbacks finish before
 * the assertions.
 */
package com.velvonex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.velvonex.core.db.UserDao;
import com.velvonex.core.react.NativeLogic;
import com.velvonex.core.react.RNBridgeModule;
import com.velvonex.core.server.login.LoginManager;
import com.velvonex.core.utils.PreferenceUtil;
import com.velvonex.darkhorse_res.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login pages' account jobs, from the JS call through RNBridgeModule to the game's callback. */
public class AccountJobsTest extends SdkTestBase {

    /**
     * Records every callback invocation; last() gives the newest argument list as text, such as
     * "[1, 登录成功, player1]", and log holds them all in order.
     */
    private final Recorder rn = new Recorder();
    /**
     * A wrong password fails to both JS and the game and stores a false login status. A right one
     * answers JS at once, but the game gets its login response only after the page calls
     * outLoginSuccess. That call also finishes the page, sets is_login, stores the user and emits
     * onSecondLoginSuc.
     */
    @Test
    public void passwordLoginWrongThenRightReachesTheGame() throws Exception {
        server.addAccount("player1", "pw123456", null);
        RNBridgeModule bridge = openLoginPage();
        bridge.login(map("account", "player1", "password", "bad"), rn);
        settle();
        assertEquals("[0, 密码错误]", rn.last());
        assertTrue(gameActivity.results.toString().contains("login failed: 密码错误"));
        // The default passed is true, so reading false proves false was written.
        assertFalse(PreferenceUtil.getBoolean(page, "last_login_status", true));

        bridge.login(map("account", "player1", "password", "pw123456"), rn);
        settle();
        assertEquals("[1, 登录成功, player1]", rn.last());
        assertNull(gameActivity.loginResponse);
        bridge.outLoginSuccess();
        settle();
        assertEquals("player1", gameActivity.loginResponse.getUserShowName());
        assertTrue(PreferenceUtil.getBoolean(page, "is_login"));
        assertTrue(page.isFinishing());
        assertEquals("player1", UnionSDK.getInstance().getUserInfo().getUnion_user_account());
        assertEquals("", PreferenceUtil.getString(page, "shareInfo"));
        Object[] emitted = page.mReactContext.getJSModule(RCTDeviceEventEmitter.class).mEmitted.get(0);
        assertEquals("onSecondLoginSuc", emitted[0]);
        assertTrue(emitted[1].toString().contains("appId=1001"));
    }

    /**
     * With a saved token the auto login sends is_auto "1". With only a saved password it sends
     * is_auto "0" and still succeeds.
     */
    @Test
    public void autoLoginUsesTheSavedTokenElseThePassword() throws Exception {
        server.addAccount("auto1", "pw1", null);
        LoginManager.saveAccount(RuntimeEnvironment.getApplication(), "auto1", "", server.accounts.get("auto1").token);
        RNBridgeModule bridge = openLoginPage();
        bridge.autoLogin(rn);
        settle();
        assertEquals("[1, 登录成功, auto1]", rn.last());
        assertEquals("1", server.received("/v1/OauthNew/clientAuthorize").get(0).get("is_auto").getAsString());

        LoginManager.saveAccount(RuntimeEnvironment.getApplication(), "auto1", "pw1", "");
        bridge.autoLogin(rn);
        settle();
        assertEquals("[1, 登录成功, auto1]", rn.last());
        assertEquals("0", server.received("/v1/OauthNew/clientAuthorize").get(1).get("is_auto").getAsString());
    }

    /**
     * getRegisterInfo answers "[1, account, password]"; stripping the brackets and splitting on ",
     * " gives ["1", account, password]. The first fast register logs in and puts one screenshot in
     * the gallery. Repeating it fails with only a toast, so the log stays at two entries: the info
     * call and the first register.
     */
    @Test
    public void fastRegisterTakesScreenshotAndLogsInOnceOnly() throws Exception {
        RNBridgeModule bridge = openLoginPage();
        bridge.getRegisterInfo(rn);
        settle();
        String[] info = rn.last().replaceAll("[\\[\\]]", "").split(", ");
        assertEquals("1", info[0]);
        bridge.fastRegister(map("account", info[1], "password", info[2]), rn);
        settle();
        assertEquals("[1, 登录成功, " + info[1] + "]", rn.last());
        assertEquals(1, pictures());

        bridge.fastRegister(map("account", info[1], "password", info[2]), rn);
        settle();
        assertEquals("账号已存在", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rn.log.size());
    }

    /** Pictures put in the gallery and kept there. */
    private long pictures() {
        assertTrue(shadowOf(page.getContentResolver()).getDeletedUris().isEmpty());
        return shadowOf(page.getContentResolver()).getInsertStatements().stream().filter(i -> i.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)).count();
    }

    /**
     * Turning screen watching on registers one image observer. When a gallery change arrives, as
     * from the player's own screenshot, the next fast register saves no picture. Turning it off
     * removes the observer.
     */
    @Test
    public void playersOwnScreenshotStopsOursAndTheObserverIsDropped() throws Exception {
        RNBridgeModule bridge = openLoginPage();
        bridge.screenPage(true);
        assertEquals(1, shadowOf(page.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).size());
        page.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        settle();
        // nanoTime keeps the account name fresh on every run.
        bridge.fastRegister(map("account", "shot" + System.nanoTime(), "password", "pw"), rn);
        settle();
        assertTrue(rn.last().startsWith("[1, 登录成功"));
        assertEquals(0, pictures());
        bridge.screenPage(false);
        assertTrue(shadowOf(page.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }

    /**
     * Builds an 11-digit number: "139" plus 10000000 + nanoTime % 89999999, so a remainder of
     * 12345 gives "13910012345". A wrong code gets [-1, 验证码错误], and the code the fake server sent
     * logs in.
     */
    @Test
    public void smsLoginChecksTheSentCode() throws Exception {
        String tel = "139" + (10000000 + System.nanoTime() % 89999999);
        RNBridgeModule bridge = openLoginPage();
        bridge.sendMsg(map("tel_num", tel, "type", "login"), rn);
        settle();
        assertEquals("[1]", rn.last());
        bridge.smsLogin(map("phone", tel, "code", "wrong"), rn);
        settle();
        assertEquals("[-1, 验证码错误]", rn.last());
        bridge.smsLogin(map("phone", tel, "code", server.sentCodes.get(tel)), rn);
        settle();
        assertEquals("[1, 登录成功, " + tel + "]", rn.last());
        assertEquals(tel, gameActivity.loginResponse.getUnionUserAccount());
        assertEquals(tel, UnionSDK.getInstance().getUserInfo().getUnion_user_account());
    }

    /**
     * After a password login, askBindPhone reports [0] and the game already has the login. Binding
     * with the sent code makes it report [1]. A forgotten-password reset then lets the new
     * password log in, and the QR code call returns an image URL ending in /qr/1001.png.
     */
    @Test
    public void unboundPhoneHandsOnTheLoginThenBindAndForgetPasswordWork() throws Exception {
        server.addAccount("binder", "old", null);
        String tel = "137" + (10000000 + System.nanoTime() % 89999999);
        RNBridgeModule bridge = openLoginPage();
        bridge.login(map("account", "binder", "password", "old"), rn);
        settle();
        bridge.askBindPhone(map("account", "binder"), rn);
        settle();
        assertEquals("[0]", rn.last());
        assertEquals("binder", gameActivity.loginResponse.getUnionUserAccount());

        bridge.sendMsg(map("tel_num", tel, "type", "bind"), rn);
        settle();
        bridge.bindTel(map("tel_num", tel, "account", "binder", "verify_code", server.sentCodes.get(tel)), rn);
        settle();
        assertEquals("[1]", rn.last());
        bridge.askBindPhone(map("account", "binder"), rn);
        settle();
        assertEquals("[1]", rn.last());

        bridge.sendMsg(map("tel_num", tel, "type", "forget"), rn);
        settle();
        bridge.forgetPsd(map("tel_num", tel, "union_password", "new", "verify_code", server.sentCodes.get(tel)), rn);
        settle();
        assertEquals("[1]", rn.last());
        bridge.login(map("account", "binder", "password", "new"), rn);
        settle();
        assertEquals("[1, 登录成功, binder]", rn.last());

        bridge.getQrCode(rn);
        settle();
        assertTrue(rn.last().matches("\\[1, https://.*/qr/1001\\.png]"));
    }

    /**
     * Three accounts are saved and a3 is current. Choosing row 1 answers [0, 1]. Deleting row 1
     * (a2) after the confirm dialog shrinks the list to two and sends no callback. Deleting row 0
     * (a3, the current one) answers [2, 0, a3] and the store's "cur" entry reads a1. Dismissing
     * without choosing answers [-1, 0].
     */
    @Test
    public void accountListChoosesDeletesAndDismisses() throws Exception {
        for (String account : new String[]{"a1", "a2", "a3"}) {
            LoginManager.saveAccount(RuntimeEnvironment.getApplication(), account, "pw", "t");
            // The short sleep gives each saved account its own save time, so the list order is
            // fixed.
            Thread.sleep(2);
        }
        RNBridgeModule bridge = openLoginPage();
        UserDao dao = UserDao.getInstance(page);
        bridge.showAccountDialog(rn, "a3");
        ListView list = (ListView) popup().getContentView();
        list.performItemClick(null, 1, 1);
        assertEquals("[0, 1]", rn.last());

        bridge.showAccountDialog(rn, "a3");
        list = (ListView) popup().getContentView();
        list.getAdapter().getView(1, null, list).findViewById(R.id.darkhorse_tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.drakhorse_tv_sure).performClick();
        assertNull(dao.findPassword("a2"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("[0, 1]", rn.last());

        list.getAdapter().getView(0, null, list).findViewById(R.id.darkhorse_tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.drakhorse_tv_sure).performClick();
        assertEquals("[2, 0, a3]", rn.last());
        assertEquals("a1", dao.findPassword("cur"));

        bridge.showAccountDialog(rn, "a1");
        popup().dismiss();
        assertEquals("[-1, 0]", rn.last());
    }

    /**
     * Reads NativeLogic's private popupWindow field by reflection, since the bridge keeps the
     * account popup there.
     */
    private PopupWindow popup() throws Exception {
        Field field = NativeLogic.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        return (PopupWindow) field.get(NativeLogic.getInstance());
    }

    /**
     * Values set through the bridge come back through its getters, one callback each. While
     * canGoBack is false the back key does not close the page; once it is true, back finishes it.
     */
    @Test
    public void pageQueriesAndBackKey() throws Exception {
        RNBridgeModule bridge = openLoginPage();
        bridge.setUserShowName("shown");
        bridge.setLoginAccount("acc");
        bridge.getUserShowName(rn);
        bridge.getLoginAccount(rn);
        assertEquals("[[shown], [acc]]", rn.log.toString());
        bridge.canGoBack(false);
        page.onBackPressed();
        assertFalse(page.isFinishing());
        bridge.canGoBack(true);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
