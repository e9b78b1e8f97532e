/*
 * Reports each event passed to ObserverManager to the analytics endpoint, but only while this
 * service exists. The observer is added in onCreate and removed in onDestroy. Each event posts its
 * code and the class name of the Context that raised it.
 */
package com.velvonex.darkhorse_ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velvonex.core.common.analysis.AnalysisManager;
import com.velvonex.core.common.constants.Url;
import com.velvonex.core.server.observer.ObserverManager;
import com.velvonex.core.utils.BHttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行期间把每个分析事件上报到 DATA_ANALYSIS_URL
 */
public class AnalysisService extends Service {

    /**
     * Kept in a field so the same instance can be removed in onDestroy.
     */
    private final ObserverManager.Observer mObserver = message -> {
        Map<String, Object> params = new HashMap<>();
        params.put("event", String.valueOf(message.getWhat()));
        params.put("page", message.getContext().getClass().getName());
        // The response only goes to a logging callback; a failed post is not retried.
        BHttpUtil.getInstance().post(Url.DATA_ANALYSIS_URL, params, AnalysisManager.logCallback("analysis"));
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ObserverManager.getInstance().add(mObserver);
    }

    @Override
    public void onDestroy() {
        ObserverManager.getInstance().remove(mObserver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }
}
