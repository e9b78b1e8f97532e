/*
 * Stand-in for the React Native host (not React Native itself): RN needs its JS engine's native
 * libraries, which no JVM loads. Only the members that the SDK calls, doing the plain work.
 */
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context);
    }
}
