/*
 * Converts dp to whole pixels by rounding; 10 dp at density 2.75 gives 28.
 */
package com.brivania.core.utils;

import android.content.Context;

/**
 * 屏幕尺寸转换
 */
public class FYDisplayUtil {

    public static int dpToPxInt(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
