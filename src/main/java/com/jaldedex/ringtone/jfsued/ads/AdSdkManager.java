/*
 * Starts the ad SDK, reports to the caller's callback when it is ready, and stores the user's
 * choice about personalised ads. init builds a config from the app id and the saved choice and
 * calls the SDK's init until that succeeds. It then answers at once if the SDK is ready, or calls
 * start and forwards the result. The choice is kept in the ADNotice preferences under isOpen,
 * which defaults to on. setPersonalAdsEnabled both saves the choice and pushes it into the running
 * SDK.
 */
package com.jaldedex.ringtone.jfsued.ads;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jaldedex.ringtone.jfsued.App;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSdkManager {

    /**
     * Set from the return value of the SDK's init; while it is false, each init call tries again.
     */
    private static boolean initialized = false;

    private static TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAppId())
                .directDownloadNetworkType()
                .data(buildPersonalAdsJson(isPersonalAdsEnabled()))
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)
                .build();
    }

    private static void initSdk(TTAdSdk.Callback callback) {
        if (!initialized) {
            initialized = TTAdSdk.init(App.getInstance(), buildConfig());
        }
        ensureReady(callback);
    }

    private static void ensureReady(final TTAdSdk.Callback callback) {
        if (TTAdSdk.isSdkReady()) {
            if (callback != null) {
                callback.success();
            }
            return;
        }
        // 即使 initSdk 已经返回 true，SDK 内部异步初始化尚未完成时也需要 start
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void fail(int code, String msg) {
                if (callback != null) {
                    callback.fail(code, msg);
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    private static String buildPersonalAdsJson(boolean enabled) {
        try {
            JSONArray data = new JSONArray();
            JSONObject item = new JSONObject();
            item.put("name", "personal_ads_type");
            // The flag is sent as a string, so enabled gives
            // [{"name":"personal_ads_type","value":"1"}].
            item.put("value", enabled ? "1" : "0");
            data.put(item);
            return data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a JSON error, an empty string is passed on as the config data.
        return "";
    }

    public static boolean isPersonalAdsEnabled() {
        return App.getInstance()
                .getSharedPreferences("ADNotice", Context.MODE_PRIVATE)
                .getBoolean("isOpen", true);
    }

    public static void init(TTAdSdk.Callback callback) {
        initSdk(callback);
    }

    public static boolean isReady() {
        // Needs both a successful init here and the SDK reporting ready, so it stays false until
        // init has been called at least once.
        return initialized && TTAdSdk.isSdkReady();
    }

    public static void setPersonalAdsEnabled(boolean open) {
        App.getInstance()
                .getSharedPreferences("ADNotice", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isOpen", open)
                .apply();
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder()
                .data(buildPersonalAdsJson(open))
                .build());
    }
}
