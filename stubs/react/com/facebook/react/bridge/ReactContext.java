/*
 * Stand-in for the React Native host (not React Native itself): RN needs its JS engine's native
 * libraries, which no JVM loads. Only the members that the SDK calls, doing the plain work.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactContext extends ContextWrapper {

    // the JS side's event emitter: keeps each event emitted to it
    private final DeviceEventManagerModule.RCTDeviceEventEmitter mEventEmitter = new DeviceEventManagerModule.RCTDeviceEventEmitter();

    public ReactContext(Context base) {
        super(base);
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(mEventEmitter);
    }
}
