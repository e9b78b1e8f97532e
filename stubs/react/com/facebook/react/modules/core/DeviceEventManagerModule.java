/*
 * Stand-in for the React Native host (not React Native itself): RN needs its JS engine's native
 * libraries, which no JVM loads. Only the members that the SDK calls, doing the plain work.
 */
package com.facebook.react.modules.core;

import java.util.ArrayList;
import java.util.List;

public class DeviceEventManagerModule {

    public static class RCTDeviceEventEmitter {

        // each emitted event as {name, data}, in order
        public final List<Object[]> mEmitted = new ArrayList<>();

        public void emit(String eventName, Object data) {
            mEmitted.add(new Object[]{eventName, data});
        }
    }
}
