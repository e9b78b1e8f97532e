/*
 * Stand-in for the React Native host (not React Native itself): RN needs its JS engine's native
 * libraries, which no JVM loads. Only the members that the SDK calls, doing the plain work.
 */
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
}
