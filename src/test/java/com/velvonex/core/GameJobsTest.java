/*
 * Drives each public UnionSDK call from a game-like activity to the callback or page it ends in.
 * Calls covered are init, login, logout and lifecycle, role upload, pay, exit, share and metadata.
 * Each test sets fields on the shared server before calling initSdk or loggedIn, because the SDK
 * reads them while it initialises. settle must run after any step that sends a request, before the
 * server's received records or the Recorder's log are read. Pages are followed with next, which
 * builds whatever activity was started last. page reads the component name that the React host
 * mounted.
 */
package com.velvonex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvonex.core.action.LogicAction;
import com.velvonex.core.common.bean.PayInfo;
import com.velvonex.core.common.bean.SdkInfo;
import com.velvonex.darkhorse_res.R;
import com.velvonex.darkhorse_ui.activity.ExitPushActivity;
import com.velvonex.darkhorse_ui.pay.PayActivity;
import com.velvonex.darkhorse_ui.react.DhReactActivity;
import com.velvonex.darkhorse_ui.service.AnalysisService;
import com.velvonex.example.GameActivity;
import com.velvonex.core.utils.PreferenceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The game's calls into UnionSDK, each to its result. */
public class GameJobsTest extends SdkTestBase {

    /**
     * Takes the last child of the content frame as the floating button the SDK adds after login,
     * so it relies on that view being added last; the cast fails if that child is not a TextView.
     */
    static TextView floatButton(Activity game) {
        ViewGroup content = game.findViewById(android.R.id.content);
        return (TextView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void initFetchesStartsServiceLoadsBundleAndSucceeds() throws Exception {
        // These must be set before initSdk, because the bundle is fetched during init and written
        // as index.android.bundle in the activity's files directory.
        server.bundleVersion = "2";
        server.bundle = "bundle js";
        Activity activity = initSdk();
        assertEquals("[success]", game.log.toString());
        // Each of the four init requests must arrive exactly once; the path is passed as the
        // assertion message, so a failure names the request.
        for (String path : new String[]{"/v1/PackCenterSDK/getEventNotice", "/v1/PackCenterSDK/getExitPush", "/v1/rn/find", "/v1/OauthNew/ysdkAppIds"}) {
            assertEquals(path, 1, server.received(path).size());
        }
        // getNextStartedService takes the first service start recorded for the application, which
        // must be AnalysisService.
        assertEquals(AnalysisService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // A dialog shown during init must already be dismissed once settle returns.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("bundle js", Files.readString(new File(activity.getFilesDir(), "index.android.bundle").toPath()));

        // A null context fails at once through the callback, after the earlier success.
        UnionSDK.getInstance().init(null, game);
        assertEquals("failure:UnionSDK init fail,context can not be null", game.last());
        // Clearing the static logout callback reproduces a game that calls init without
        // setLogoutCallBack; init then refuses with a message about that required order.
        UnionSDK.sLogoutInnerCallback = null;
        UnionSDK.getInstance().init(activity, game);
        assertEquals("failure:UnionSDK init fail,請把setLogoutCallBack放在init接口前調用", game.last());
    }

    @Test
    public void noticeComesFirstAndItsCloseOpensTheLoginPage() throws Exception {
        // One notice makes login first open the notice page for a result, in place of the login
        // page.
        server.notices.add(JsonParser.parseString("{\"title\":\"活动\"}"));
        Activity activity = initSdk();
        UnionSDK.getInstance().login(activity, game);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LogicAction.NOTICE_REQUEST_CODE, forResult.requestCode);
        DhReactActivity notice = Robolectric.buildActivity(DhReactActivity.class, forResult.intent).setup().get();
        assertEquals("ShowNoticeInfo", page(notice));
        // closeNotice is the call the page's JS makes; it finishes the activity, and its result
        // code is fed back through onActivityResult as the game would, which opens the agreement
        // page.
        bridge(notice).closeNotice();
        assertTrue(notice.isFinishing());
        UnionSDK.getInstance().onActivityResult(forResult.requestCode, shadowOf(notice).getResultCode(), null);
        assertEquals("UserAgentment", page(next(activity)));
    }

    @Test
    public void waitingAccountIsTakenOverThroughTheLoginSuccessPage() throws Exception {
        // The transfer key 1001 matches the app id the SDK reads from metadata, as the last test
        // in this class shows.
        server.addAccount("heir", "pw", null);
        server.transfers.put("1001", "heir");
        Activity activity = initSdk();
        UnionSDK.getInstance().login(activity, game);
        Activity inherit = next(activity);
        // The takeover page names the account being inherited; confirming it logs in and leads on
        // to LoginSuccess.
        assertTrue(((TextView) inherit.findViewById(R.id.drakhorse_content)).getText().toString().contains("heir"));
        inherit.findViewById(R.id.drakhorse_tv_sure).performClick();
        settle();
        DhReactActivity loginSuccess = next(inherit);
        assertEquals("LoginSuccess", page(loginSuccess));
        // outLoginSuccess closes the page and delivers success to the game's login callback, and
        // the user info then holds the inherited account.
        bridge(loginSuccess).outLoginSuccess();
        assertEquals("success", game.last());
        assertTrue(loginSuccess.isFinishing());
        assertEquals("heir", UnionSDK.getInstance().getUserInfo().getUnion_user_account());

        resetSdk(); // the game's login before the bundle, which comes after the transfer check
        server.transfers.put("1001", "heir");
        server.bundleVersion = "2";
        // create() alone lets GameActivity's own onCreate set the logout callback, init and log
        // in, with a new bundle version pending.
        activity = Robolectric.buildActivity(GameActivity.class).create().get();
        settle();
        // Only the class is compared: the page opened must again be the takeover page.
        assertEquals(inherit.getClass(), next(activity).getClass());
    }

    @Test
    public void logoutAndLifecycleFollowTheLogin() throws Exception {
        GameActivity activity = loggedIn();
        TextView floatButton = floatButton(activity);
        assertEquals(View.VISIBLE, floatButton.getVisibility());
        // onPause hides the button and onResume shows it again and broadcasts
        // "com.dalan.onResume"; only the last broadcast is checked, since earlier ones are also
        // recorded.
        UnionSDK.getInstance().onPause(activity);
        assertEquals(View.GONE, floatButton.getVisibility());
        UnionSDK.getInstance().onResume(activity);
        assertEquals(View.VISIBLE, floatButton.getVisibility());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.dalan.onResume", broadcasts.get(broadcasts.size() - 1).getAction());
        // The pause event reaches /v1/jrtt through a request, so settle must run before the
        // server's records are read.
        settle();
        assertTrue(server.received("/v1/jrtt").stream().anyMatch(v -> v.get("event").getAsString().equals("pause")));

        // logout answers GameActivity's logout callback, which writes the line into results, hides
        // the button and clears is_login; a later onResume must leave the button hidden.
        UnionSDK.getInstance().logout(activity);
        assertTrue(activity.results.toString().endsWith("logout: logout success\n"));
        assertEquals(View.GONE, floatButton.getVisibility());
        assertFalse(PreferenceUtil.getBoolean(activity, "is_login"));
        UnionSDK.getInstance().onResume(activity);
        assertEquals(View.GONE, floatButton.getVisibility());
        // With the agreement flag off and player1 saved, the second login mounts AutoLogin, as
        // LoginPageTest also shows.
        PreferenceUtil.putBoolean(activity, "agree_user_agentment", false);
        UnionSDK.getInstance().login(activity, game);
        page = next(activity);
        assertEquals("AutoLogin", page(page));
        // autoLogin and then outLoginSuccess mirror the page's JS; each is followed by settle so
        // that its request answers first.
        bridge(page).autoLogin(new Recorder());
        settle();
        bridge(page).outLoginSuccess();
        settle();
        assertEquals("success", game.last());
        assertEquals(View.VISIBLE, floatButton.getVisibility());
        // The second login emits onSecondLoginSuc to the page's JS, and it is the first event
        // recorded by that context's emitter.
        assertEquals("onSecondLoginSuc", page.mReactContext.getJSModule(RCTDeviceEventEmitter.class).mEmitted.get(0)[0]);

        // onDestroy clears the static logout callback and detaches the button from the view tree.
        UnionSDK.getInstance().onDestroy(activity);
        assertNull(UnionSDK.sLogoutInnerCallback);
        assertNull(floatButton.getParent());
    }

    @Test
    public void roleIsKeptAndUploadedAfterLoginButActionFourIgnored() throws Exception {
        // Action 1 before login stores the role in SdkInfo but sends nothing to
        // /v1/receive/record.
        Activity activity = initSdk();
        UnionSDK.getInstance().uploadUserData(activity, new JSONObject("{\"action\":1,\"roleID\":\"r1\",\"roleName\":\"hero\"}"));
        assertTrue(SdkInfo.getInstance().getRoleInfo().toString().contains("role_id='r1'"));
        settle();
        assertTrue(server.received("/v1/receive/record").isEmpty());

        activity = loggedIn();
        // After login, action 4 is dropped and action 2 is uploaded, so the first record received
        // carries r2.
        UnionSDK.getInstance().uploadUserData(activity, new JSONObject("{\"action\":4,\"roleID\":\"r4\"}"));
        UnionSDK.getInstance().uploadUserData(activity, new JSONObject("{\"action\":2,\"roleID\":\"r2\"}"));
        settle();
        JsonObject uploaded = server.received("/v1/receive/record").get(0);
        assertEquals("r2", uploaded.getAsJsonObject("role").get("role_id").getAsString());
    }

    /**
     * Builds order cp1 priced 600; the pay type varies by test, and null leaves it unset.
     */
    private PayInfo payInfo(String payType) {
        PayInfo payInfo = new PayInfo();
        payInfo.setCp_order_id("cp1");
        payInfo.setProduct_name("钻石");
        payInfo.setPrice(600);
        payInfo.setPay_type(payType);
        return payInfo;
    }

    /**
     * The concrete PayActivity subclass is read from the intent that pay started; asSubclass
     * throws if that class is not one. setup brings the activity to resumed.
     */
    private ActivityController<? extends PayActivity> openPay(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(PayActivity.class), intent).setup();
    }

    @Test
    public void payOrdersAndReportsTheStatusOnClose() throws Exception {
        // initSdk without a login, so pay refuses with a message.
        UnionSDK.getInstance().pay(initSdk(), payInfo(null), game);
        assertEquals("failure:UnionSDK pay fail,please login first", game.last());
        GameActivity activity = loggedIn();
        UnionSDK.getInstance().pay(activity, payInfo(null), game);
        ActivityController<? extends PayActivity> pay = openPay(activity);
        settle();
        String orderId = server.orders.keySet().iterator().next();
        // With no pay type, the pay activity's first content child is a WebView whose URL ends
        // with the server's order id.
        WebView payPage = (WebView) ((ViewGroup) pay.get().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(payPage).getLastLoadedUrl().endsWith("order_id=" + orderId));
        // Closing the page unpaid makes the SDK check the order and report a failure to the game
        // once settled.
        pay.pause().stop().destroy();
        settle();
        assertEquals("failure:订单未支付", game.last());

        UnionSDK.getInstance().pay(activity, payInfo("wechat"), game);
        pay = openPay(activity);
        // With wechat, a confirm dialog shows the price: 600 appears as "6.0元", so the price is
        // counted in hundredths.
        assertTrue(((TextView) pay.get().findViewById(R.id.drakhorse_content)).getText().toString().contains("6.0元"));
        pay.get().findViewById(R.id.drakhorse_tv_sure).performClick();
        settle();
        // Every order except the first one is marked paid, so the status check after closing
        // reports success for this one.
        server.orders.keySet().stream().filter(id -> !id.equals(orderId)).forEach(server::markPaid);
        pay.get().findViewById(R.id.drakhorse_tv_cancle).performClick();
        pay.pause().stop().destroy();
        settle();
        assertEquals("success", game.last());
        assertEquals("wechat", server.received("/v1/PayNew/order").get(0).get("pay_type").getAsString());

        PayInfo noPrice = payInfo("alipay");
        // With a null price, confirming ends in an amount failure reported to the game.
        noPrice.setPrice(null);
        UnionSDK.getInstance().pay(activity, noPrice, game);
        pay = openPay(activity);
        pay.get().findViewById(R.id.drakhorse_tv_sure).performClick();
        settle();
        pay.pause().stop().destroy();
        assertEquals("failure:金额错误", game.last());

        // A null context refuses pay at once.
        UnionSDK.getInstance().pay(null, payInfo(null), game);
        assertEquals("failure:UnionSDK pay fail,context can not be null", game.last());
    }

    @Test
    public void exitShowsPushesWhenThereAreAnyAndHandsTheChoiceBack() throws Exception {
        Activity activity = initSdk();
        // With no exit pushes, exit shows a plain confirm page whose cancel maps to
        // onContinueGame; a null context also answers continue.
        UnionSDK.getInstance().exit(activity, game);
        next(activity).findViewById(R.id.drakhorse_tv_cancle).performClick();
        assertEquals("continue", game.last());
        UnionSDK.getInstance().exit(null, game);
        assertEquals("continue", game.last());

        server.exitPushes.add(JsonParser.parseString("{\"title\":\"新游\",\"url\":\"https://example.org/new\"}"));
        activity = initSdk();
        UnionSDK.getInstance().exit(activity, game);
        ExitPushActivity exit = next(activity);
        // The push list is the second child of the parent that holds the content text.
        ListView pushes = (ListView) ((ViewGroup) exit.findViewById(R.id.drakhorse_content).getParent()).getChildAt(1);
        assertEquals("新游", pushes.getAdapter().getItem(0));
        // Clicking the first item starts an intent carrying that push's url; sure then maps to
        // onExit.
        pushes.performItemClick(null, 0, 0);
        assertEquals("https://example.org/new", shadowOf(exit).getNextStartedActivity().getDataString());
        exit.findViewById(R.id.drakhorse_tv_sure).performClick();
        assertEquals("exit", game.last());
    }

    @Test
    public void shareTextTakesTheCodesForm() throws Exception {
        // The share config must be set before login fetches it. The stored text is game_name,
        // comma, content, 点击：, then share_url with uid, cid from id 7 and gid from app id 1001.
        server.shareConfig = JsonParser.parseString("{\"id\":\"7\",\"game_name\":\"G\",\"content\":\"C\",\"share_url\":\"https://s\"}").getAsJsonObject();
        GameActivity activity = loggedIn();
        assertEquals("G,C点击：https://s?uid=" + UnionSDK.getInstance().getUserInfo().getUnion_user_id() + "&cid=7&gid=1001",
                PreferenceUtil.getString(activity, "shareInfo"));
    }

    @Test
    public void metaDataIsReadOnceButTheChannelEachTime() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Metadata is read once at init. The missing analysis id comes back as the text "null",
        // not a null reference.
        SdkInfo sdkInfo = SdkInfo.getInstance().init(app);
        assertEquals("1001", sdkInfo.getAppId());
        assertEquals("null", sdkInfo.getUnionAnalysisId());
        assertFalse(sdkInfo.isDebugEnable());
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_META_DATA);
        info.applicationInfo.metaData.putString("JH_APPID", "2002");
        info.applicationInfo.metaData.putString("VELVONEX Channel", "other");
        // installPackage replaces the package info the package manager returns, so later reads see
        // the new metadata; appId stays 1001 while the channel, read on each call, becomes
        // "other".
        shadowOf(app.getPackageManager()).installPackage(info);
        assertEquals("1001", sdkInfo.getAppId());
        assertEquals("other", sdkInfo.getUnionChannel());
    }
}
