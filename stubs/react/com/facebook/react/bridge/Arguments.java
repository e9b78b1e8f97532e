/*
 * Stand-in for the React Native host (not React Native itself): RN needs its JS engine's native
 * libraries, which no JVM loads. Only the members that the SDK calls, doing the plain work.
 */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        Map<String, String> values = new HashMap<>();
        return new WritableMap() {
            @Override
            public String getString(String name) {
                return values.get(name);
            }

            @Override
            public void putString(String key, String value) {
                values.put(key, value);
            }

            @Override
            public String toString() {
                return values.toString();
            }
        };
    }
}
