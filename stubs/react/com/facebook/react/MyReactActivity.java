/*
 * Stand-in for the React Native host (not React Native itself): RN needs its JS engine's native
 * libraries, which no JVM loads. Only the members that the SDK calls, doing the plain work.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.velvonex.core.react.RNBridgeModule;

/**
 * The host's activity: makes the React context, creates the app's native module on it and mounts
 * getMainComponentName(), showing that name on screen in place of the JS page.
 */
public abstract class MyReactActivity extends Activity {

    public ReactApplicationContext mReactContext;

    protected abstract String getMainComponentName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReactContext = new ReactApplicationContext(this);
        new RNBridgeModule(mReactContext);
        TextView page = new TextView(this);
        page.setText(getMainComponentName());
        setContentView(page);
    }
}
