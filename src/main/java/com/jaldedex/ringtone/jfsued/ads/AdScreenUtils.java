/*
 * Reads the display size in pixels and converts pixels to dp by dividing by the screen density;
 * for example, 1080 px at density 3.0 gives 360 dp.
 */
package com.jaldedex.ringtone.jfsued.ads;

import android.content.Context;

public class AdScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return pxToDp(context, getScreenWidth(context));
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
