/*
 * Gives every SDK test a fresh SDK and a shared server, plus helpers to start the game,
 * initialise, log in and follow activity starts. resetSdk runs before each test, clearing the
 * server's per-test fields and nulling the SDK's static state. settle is the synchronisation
 * point: it waits for OkHttp calls in flight and runs what they posted to the main looper. The
 * helpers chain in order, startGame before openLoginPage before loggedIn.
 */
package com.velvonex.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.MyReactActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.velvonex.core.client.UserCenterChromeClient;
import com.velvonex.core.common.bean.DeviceInfo;
import com.velvonex.core.common.bean.SdkInfo;
import com.velvonex.core.db.UserDao;
import com.velvonex.core.httpServer.NewAccountHttpHelper;
import com.velvonex.core.interfaces.ExitCallBack;
import com.velvonex.core.interfaces.UnionCallBack;
import com.velvonex.core.react.BundleManager;
import com.velvonex.core.react.NativeLogic;
import com.velvonex.core.react.RNBridgeModule;
import com.velvonex.core.react.view.CustomToast;
import com.velvonex.core.server.account.VariableStatusCache;
import com.velvonex.core.server.login.LoginManager;
import com.velvonex.core.server.observer.ObserverManager;
import com.velvonex.core.server.push.PushManager;
import com.velvonex.core.utils.BHttpUtil;
import com.velvonex.core.utils.UiUtil;
import com.velvonex.darkhorse_ui.react.DhReactActivity;
import com.velvonex.example.GameActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonArray;

import stub.StubServer;

/**
 * Runs the SDK under Robolectric against the stand-in server, with the SDK's singletons made anew
 * for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Built once and kept across tests; resetSdk clears notices, pushes, share config, bundle
     * version, transfers and received records, but accounts and orders added earlier remain.
     */
    protected static StubServer server;
    /**
     * Passed as the game's callbacks; tests read its log, usually through last.
     */
    protected final Recorder game = new Recorder();
    protected GameActivity gameActivity;
    protected DhReactActivity page;

    /** Records every callback the SDK hands back, as text. */
    public static class Recorder implements UnionCallBack, ExitCallBack, Callback {
        /**
         * Entries are kept in call order; last throws on an empty log.
         */
        public final List<String> log = new ArrayList<>();

        @Override
        public void onSuccess(Object o) {
            log.add("success");
        }

        @Override
        public void onFailure(String message) {
            log.add("failure:" + message);
        }

        @Override
        public void onContinueGame() {
            log.add("continue");
        }

        @Override
        public void onExit() {
            log.add("exit");
        }

        @Override
        public void invoke(Object... args) {
            // Logs the arguments as Arrays.toString, so invoke(1, "a") adds "[1, a]".
            log.add(Arrays.toString(args));
        }

        public String last() {
            return log.get(log.size() - 1);
        }
    }

    @Before
    public void resetSdk() throws Exception {
        if (server == null) {
            server = new StubServer("velvonex_demo_app_key");
        }
        server.notices = new JsonArray();
        server.exitPushes = new JsonArray();
        server.shareConfig = null;
        server.bundleVersion = "";
        server.transfers.clear();
        server.received.clear();
        // Every non-final static field of these classes is set to null, or false for booleans, so
        // each singleton and cached flag is rebuilt on its next use.
        for (Class<?> c : new Class[]{UnionSDK.class, SdkInfo.class, DeviceInfo.class, UserDao.class, LoginManager.class,
                PushManager.class, ObserverManager.class, BundleManager.class, CustomToast.class, UiUtil.class,
                VariableStatusCache.class, UserCenterChromeClient.class, DhReactActivity.class, NewAccountHttpHelper.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    // An open UserDao is closed before its reference is dropped, releasing the
                    // previous test's database.
                    if (f.get(null) instanceof UserDao) {
                        ((UserDao) f.get(null)).close();
                    }
                    f.set(null, f.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        // NativeLogic keeps its instance in the nested Holder class, so a fresh one from the
        // no-argument constructor is written there.
        Constructor<NativeLogic> c = NativeLogic.class.getDeclaredConstructor();
        c.setAccessible(true);
        Field holder = Class.forName("com.velvonex.core.react.NativeLogic$Holder").getDeclaredField("holder");
        holder.setAccessible(true);
        holder.set(null, c.newInstance());
    }

    @After
    public void settleLast() {
        // Lets requests still in flight answer before the next test's reset.
        settle();
    }

    /** Waits for every request in flight and runs what their answers posted to the main thread. */
    public static void settle() {
        // Main-looper tasks may start new requests, so the wait and the idle repeat until no call
        // is running after an idle; the yield loop has no timeout.
        do {
            while (BHttpUtil.getInstance().getClient().dispatcher().runningCallsCount() > 0) {
                Thread.yield();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (BHttpUtil.getInstance().getClient().dispatcher().runningCallsCount() > 0);
    }

    /** The game's activity after setLogoutCallBack and init, as the example runs them. */
    protected GameActivity startGame() {
        // setup runs onCreate, which sets the logout callback and inits; after settle, init has
        // answered and its success has started login.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        settle();
        return activity;
    }

    /** A game's activity that only set the logout callback and initialised, both answering to game. */
    protected Activity initSdk() {
        // A plain Activity, so only these two calls run; their order matters because init fails
        // while the logout callback is unset.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnionSDK.getInstance().setLogoutCallBack(game);
        UnionSDK.getInstance().init(activity, game);
        settle();
        return activity;
    }

    /** Logs "player1" in through the login page as its JS does; returns the game. */
    protected GameActivity loggedIn() throws Exception {
        server.addAccount("player1", "pw123456", null);
        RNBridgeModule bridge = openLoginPage();
        // The Recorder only takes the JS-side answer, while the game's result goes to
        // GameActivity's login callback; settle lets the login request answer before
        // outLoginSuccess.
        bridge.login(map("account", "player1", "password", "pw123456"), new Recorder());
        settle();
        bridge.outLoginSuccess();
        settle();
        return gameActivity;
    }

    /** The game started and its login page opened; returns the page's native module. */
    protected RNBridgeModule openLoginPage() throws Exception {
        gameActivity = startGame();
        page = next(gameActivity);
        return bridge(page);
    }

    protected static RNBridgeModule bridge(Activity reactActivity) {
        // Builds a module on the page's React context, as MyReactActivity does in onCreate, so
        // tests make the calls the page's JS would.
        return new RNBridgeModule(((MyReactActivity) reactActivity).mReactContext);
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        // Drains every recorded start and keeps the last, so earlier starts are skipped; if none
        // was started, intent stays null and the next line throws.
        Intent intent = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            intent = i;
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup brings it to resumed, and settle lets requests from its onCreate answer.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    protected static String page(Activity reactActivity) {
        // The host shows the mounted component's name as the only TextView in the content frame.
        return ((TextView) ((ViewGroup) reactActivity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    protected static WritableMap map(String... keyValues) {
        WritableMap map = Arguments.createMap();
        // Reads arguments as key/value pairs; an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.putString(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
