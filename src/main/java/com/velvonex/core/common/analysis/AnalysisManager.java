/*
 * Sends login, register, resume and pause events as an event name and value to one reporting URL
 * through BHttpUtil. Results are only logged through the callback from logCallback, which the
 * other reporters in the SDK also use.
 */
package com.velvonex.core.common.analysis;

import android.app.Activity;

import com.velvonex.core.common.constants.Url;
import com.velvonex.core.utils.BCallback;
import com.velvonex.core.utils.BHttpUtil;
import com.velvonex.core.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录、注册与前后台事件上报
 */
public class AnalysisManager {

    /**
     * Each call makes a new object; the class has no fields, so instances share nothing.
     */
    public static AnalysisManager newInstance() {
        return new AnalysisManager();
    }

    public void login(String type) {
        report("login", type);
    }

    public void register(String type) {
        report("register", type);
    }

    public void onResume(Activity activity) {
        // For resume and pause the value is the activity's full class name.
        report("resume", activity.getClass().getName());
    }

    public void onPause(Activity activity) {
        report("pause", activity.getClass().getName());
    }

    private void report(String event, String value) {
        Map<String, Object> params = new HashMap<>();
        params.put("event", event);
        params.put("value", value);
        BHttpUtil.getInstance().post(Url.GET_JRTT_INFO, params, logCallback(event));
    }

    /**
     * 上报只记录结果
     */
    public static BCallback logCallback(String name) {
        // Success and failure are both only written to the log under the given name; a failed
        // report is not retried.
        return new BCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtil.d(name + " reported");
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(name + " report fail: " + msg);
            }
        };
    }
}
