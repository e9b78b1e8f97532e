/*
 * Lifecycle calls from the game activity, passed on one by one. Every method except
 * onActivityResult receives the activity concerned.
 */
package com.velvonex.core.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 游戏Activity的生命周期
 */
public interface IActivityLifecycle {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    /**
     * Takes no activity, only the request code, result code and data.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
