/*
 * Converts dp values to whole pixels with the current screen density.
 */
package com.velvonex.core.utils;

import android.content.Context;

public class DimensionUtil {

    public static int dip2px(float dpValue, Context context) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28.0, so 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
