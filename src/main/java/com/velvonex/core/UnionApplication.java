/*
 * Keeps the application instance in a static field when it is created, so SDK code without a
 * Context can call getContext(); before onCreate runs it returns null.
 */
package com.velvonex.core;

import android.app.Application;
import android.content.Context;

/**
 * SDK 的 Application，游戏的 Application 需继承它
 */
public class UnionApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
