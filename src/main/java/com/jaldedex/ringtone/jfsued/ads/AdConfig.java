/*
 * Holds the ad settings. The static flags live only in memory for the running process, while the
 * app id and the ad code ids are strings in a private preferences file, so they survive restarts.
 * Each getter falls back to a fixed default when nothing has been saved.
 */
package com.jaldedex.ringtone.jfsued.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldedex.ringtone.jfsued.App;

import phygros.hodjfvnf.com.jfsued.www.R;

/** Ad settings: the ids from the backend are kept across launches; an app id of "1" means not fetched yet. */
public class AdConfig {
    public static String umengAppKey = "umeng-app-key";
    public static boolean adsDisabled = false;
    public static int adMode;
    public static boolean fullScreenEnabled;

    /**
     * The file is looked up through the app instance on every call, so the app object must exist
     * before any getter or setter runs.
     */
    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("AdConfig", Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        // apply changes the in-memory values at once and writes them to disk in the background.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean isHuaweiChannel() {
        // Reads the channel string resource, so the answer depends only on the build's resources.
        return "huawei".equals(App.getInstance().getString(R.string.channel));
    }

    public static String getAppId() {
        return prefs().getString("appId", "1");
    }

    public static void setAppId(String appId) {
        put("appId", appId);
    }

    public static String getInterstitialCodeId() {
        return prefs().getString("interstitialCodeId", "");
    }

    public static void setInterstitialCodeId(String codeId) {
        put("interstitialCodeId", codeId);
    }

    public static String getFullScreenVideoCodeId() {
        return prefs().getString("fullScreenVideoCodeId", "");
    }

    public static void setFullScreenVideoCodeId(String codeId) {
        put("fullScreenVideoCodeId", codeId);
    }

    public static void setStartDialogCodeId(String codeId) {
        put("startDialogCodeId", codeId);
    }

    public static String getBannerCodeId() {
        return prefs().getString("bannerCodeId", "");
    }

    public static void setBannerCodeId(String codeId) {
        put("bannerCodeId", codeId);
    }

    public static void setNativeCodeId(String codeId) {
        put("nativeCodeId", codeId);
    }
}
