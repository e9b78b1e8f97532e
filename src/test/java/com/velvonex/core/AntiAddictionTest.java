/*
 * Checks the anti-addiction prompts, the real-name page, JS events, the logged-in user center and
 * analytics reporting against a fake server. It follows started activities, broadcasts, WebView
 * URLs and server requests.
 */
package com.velvonex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.velvonex.core.client.UserCenterChromeClient;
import com.velvonex.core.react.NativeLogic;
import com.velvonex.core.react.RNBridgeModule;
import com.velvonex.core.server.observer.EventMessage;
import com.velvonex.core.server.observer.ObserverManager;
import com.velvonex.core.utils.PreferenceUtil;
import com.velvonex.darkhorse_res.R;
import com.velvonex.darkhorse_ui.service.AnalysisService;
import com.velvonex.example.GameActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Anti-addiction pages, events to the JS pages, the user center and the analytics. */
public class AntiAddictionTest extends SdkTestBase {

    /**
     * The second argument to showPreventToast, 2, becomes auth_type=2 in the real-name page URL
     * after the floating notice is tapped.
     */
    @Test
    public void preventToastOpensTheRealNamePage() throws Exception {
        openLoginPage().showPreventToast(1, 2, "还剩10分钟");
        TextView toast = GameJobsTest.floatButton(gameActivity);
        assertTrue(toast.getText().toString().contains("实名认证"));
        toast.performClick();
        assertTrue(page.isFinishing());
        WebView realName = (WebView) ((ViewGroup) next(page).findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(realName).getLastLoadedUrl().endsWith("addictionUI?from=android&auth_type=2"));
    }

    /**
     * showPreventPage finishes the login page and opens PreventActivity with the given text, whose
     * button opens AddicationActivity. Once the running task reports PreventActivity on top,
     * another showPreventPage starts nothing. showRealNamePage still opens the authentication
     * page.
     */
    @Test
    public void preventPageOpensUnlessAnAntiAddictionPageIsOnTop() throws Exception {
        RNBridgeModule bridge = openLoginPage();
        bridge.showPreventPage(30, "今日游戏时间已用完", 1, 2);
        assertTrue(page.isFinishing());
        Activity prevent = next(page);
        assertEquals("今日游戏时间已用完", ((TextView) prevent.findViewById(R.id.drakhorse_content)).getText().toString());
        prevent.findViewById(R.id.drakhorse_tv_sure).performClick();
        assertTrue(shadowOf(prevent).getNextStartedActivity().getComponent().getClassName().endsWith("AddicationActivity"));

        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(page, "com.velvonex.usercenter.ui.PreventActivity");
        shadowOf((ActivityManager) page.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
        bridge.showPreventPage(30, "again", 1, 2);
        assertNull(shadowOf(page).getNextStartedActivity());
        bridge.showRealNamePage(2, true);
        assertTrue(shadowOf(page).getNextStartedActivity().getComponent().getClassName().endsWith("AddicationActivity"));
    }

    /**
     * prevent() sends the REAL_NAME_ACTION broadcast, and the game's last result is a successful
     * logout.
     */
    @Test
    public void preventBroadcastsThenLogsOut() throws Exception {
        openLoginPage().prevent();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> NativeLogic.REAL_NAME_ACTION.equals(i.getAction())));
        assertTrue(gameActivity.results.toString().endsWith("logout: logout success\n"));
    }

    /**
     * Agreeing to the user agreement stores false under agree_user_agentment and replaces the page
     * with the OneKeyRegister page.
     */
    @Test
    public void agreeingOpensTheNextLoginPage() throws Exception {
        openLoginPage().agreeAgentment();
        assertTrue(page.isFinishing());
        // The default passed is true, so false here proves the value was written.
        assertFalse(PreferenceUtil.getBoolean(page, "agree_user_agentment", true));
        assertEquals("OneKeyRegister", page(next(gameActivity)));
    }

    /**
     * Bridge calls reach JS as device events in call order: socketClose with no data, then
     * foreground with true.
     */
    @Test
    public void socketAndForegroundEventsReachJs() throws Exception {
        RNBridgeModule bridge = openLoginPage();
        bridge.socketClose();
        bridge.intoForeground(true);
        List<Object[]> emitted = page.mReactContext.getJSModule(RCTDeviceEventEmitter.class).mEmitted;
        assertEquals("[socketClose, null]", Arrays.toString(emitted.get(0)));
        assertEquals("[foreground, true]", Arrays.toString(emitted.get(1)));
    }

    /**
     * The floating button opens a dialog WebView on userCenterUI with the current access token.
     * Its file chooser starts ACTION_GET_CONTENT for a result, and a result of -1 (RESULT_OK) with
     * the request code hands the picked Uri back to the page. After resetLoop(2), four idle
     * seconds produce two floating-tab requests.
     */
    @Test
    public void userCenterOpensWithTokenPicksFilesAndPolls() throws Exception {
        GameActivity activity = loggedIn();
        GameJobsTest.floatButton(activity).performClick();
        WebView center = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(center).getLastLoadedUrl().endsWith("/userCenterUI?access_token=" + UnionSDK.getInstance().getUserInfo().getAccess_token()));
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> pick = uris -> picked[0] = uris;
        shadowOf(center).getWebChromeClient().onShowFileChooser(center, pick, null);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        UnionSDK.getInstance().onActivityResult(UserCenterChromeClient.FILE_CHOOSER_REQUEST_CODE, -1, new Intent().setData(Uri.parse("content://x/1")));
        assertEquals("content://x/1", picked[0][0].toString());

        UnionSDK.getInstance().resetLoop(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        settle();
        assertEquals(2, server.received("/v1/userCenter/getFloatingTabInfo").size());
    }

    /**
     * Login uploads to jrtt and sends the application list once. With AnalysisService created from
     * the intent the SDK started, both the lifecycle call and the notified event reach
     * getClickData as two distinct events. After the service is destroyed, onPause adds no further
     * request.
     */
    @Test
    public void analyticsAreSentOnlyWhileTheServiceRuns() throws Exception {
        GameActivity activity = loggedIn();
        assertTrue(server.received("/v1/jrtt").stream().anyMatch(v -> v.get("value").getAsString().equals("heima")));
        assertEquals(1, server.received("/v1/getApplicationListData").size());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<AnalysisService> service = Robolectric.buildService(AnalysisService.class, started).create();
        UnionSDK.getInstance().onCreate(activity, null);
        ObserverManager.getInstance().notifyObservers(new EventMessage("sdk_pay_invoke_action_client", activity));
        settle();
        assertEquals(Set.of("501", "sdk_pay_invoke_action_client"), server.received("/v1/getClickData").stream().map(v -> v.get("event").getAsString()).collect(Collectors.toSet()));
        service.destroy();
        UnionSDK.getInstance().onPause(activity);
        settle();
        assertEquals(2, server.received("/v1/getClickData").size());
    }
}
