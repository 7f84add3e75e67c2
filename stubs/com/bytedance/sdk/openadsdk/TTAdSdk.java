// Stands in for the Pangle (CSJ) ad SDK's entry class (not served): it starts, keeps its config
// (the personalised-ads data among it) and its ad requests all answer "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    private static TTAdConfig config;
    private static boolean initialized;
    private static boolean ready;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static boolean init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        initialized = true;
        return true;
    }

    /** Answers on the main thread: success once init has run, else a failure. */
    public static void start(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized) {
                callback.fail(4000, "init was not called");
            } else {
                ready = true;
                callback.success();
            }
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    /** Takes the given data (the personalised-ads choice) into the SDK's config. */
    public static void updateAdConfig(TTAdConfig adConfig) {
        if (config == null) config = adConfig;
        else config.data = adConfig.getData();
    }

    public static TTAdConfig getAdConfig() {
        return config;
    }
}
