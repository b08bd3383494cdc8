/*
 * Converts between dip and pixels using the application context's display density, and reports the
 * screen width and height in pixels.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 用于屏幕相关信息的工具函数.
 *
 */
public class ScreenUtil {
    
    /**
     * The baseline density of 160 dpi, where one dip equals one pixel.
     */
    private static final float DEFAULT_DENSITY = 160.0F;
    /**
     * Added before the int cast, so positive results round half up instead of being cut off.
     */
    private static final float CONVERSION_PARAMETER = 0.5f;
    
    /**
     * 转换dip为px.
     *
     * @param context
     *            the context
     * @param dip
     *            the dip
     * @return the int
     */
    public static int dipToPx(Context context, int dip) {
        DisplayMetrics metrics;
        Context applicationContext = context.getApplicationContext();
        Resources resources = applicationContext.getResources();
        metrics = resources.getDisplayMetrics();
        // At 480 dpi the scale is 3, so 10 dip gives (int)(30 + 0.5) = 30 px. At 240 dpi, 7 dip
        // gives (int)(10.5 + 0.5) = 11.
        return (int) (dip * (metrics.densityDpi / DEFAULT_DENSITY)
                + CONVERSION_PARAMETER);
    }

    /**
     * 转换px为dip.
     *
     * @param context
     *            the context
     * @param px
     *            the px
     * @return the int
     */
    public static int pxToDip(Context context, int px) {
        DisplayMetrics metrics;
        Context applicationContext = context.getApplicationContext();
        Resources resources = applicationContext.getResources();
        metrics = resources.getDisplayMetrics();
        // The inverse of dipToPx with the same rounding: 25 px at 240 dpi gives (int)(16.67 + 0.5)
        // = 17 dip.
        return (int) (px / (metrics.densityDpi / DEFAULT_DENSITY)
                + CONVERSION_PARAMETER);
    }

    /**
     * 获得的屏幕的高度.
     *
     * @param context
     *            the context
     * @return the int
     */
    public static int screen_height(Context context) {
        DisplayMetrics metrics;
        metrics = context.getApplicationContext().getResources()
                .getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 获得的屏幕的宽度.
     *
     * @param context
     *            the context
     * @return the int
     */
    public static int screen_width(Context context) {
        DisplayMetrics metrics;
        metrics = context.getApplicationContext().getResources()
                .getDisplayMetrics();
        return metrics.widthPixels;
    }
}
