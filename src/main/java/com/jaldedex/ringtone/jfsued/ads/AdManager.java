/*
 * Shows full-screen video and banner ads through the ad SDK from one shared instance, which holds
 * a preloaded ad and the action waiting on the current one. When no ad is due, showFullScreenAd
 * runs the action at once. Otherwise it shows the kept ad or loads one to show. A load failure or
 * the ad's close then reaches adOver, which restarts the interval only for an ad that was seen and
 * runs the action.
 */
package com.jaldedex.ringtone.jfsued.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

/** Full-screen video and banner ads; whatever happens (no ad, a failed load, the ad closed), the waiting action runs. */
public class AdManager {
    private static AdManager instance;
    private Activity activity;
    private TTFullScreenVideoAd fullScreenVideoAd;
    private Runnable afterAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** With show the ad is shown once loaded, otherwise kept for the next showFullScreenAd. */
    public void loadFullScreenVideoAd(boolean show) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getFullScreenVideoCodeId())
                .setAdLoadType(show ? TTAdLoadType.LOAD : TTAdLoadType.PRELOAD)
                .build();
        AdSdkManager.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // With show set, the caller's action is waiting, so a failed load still runs it; a
                // failed preload changes nothing.
                if (show) {
                    adOver();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                fullScreenVideoAd = ad;
                if (show) {
                    showFullScreenVideoAd();
                }
            }
        });
    }

    public void showFullScreenAd(Activity activity, Runnable afterAd) {
        // An ad is due when ads are on, full-screen ads are enabled, the SDK is ready, and either
        // fullScreenAdPending is set or the interval has passed. With a 60000 ms interval and the
        // last ad 30000 ms ago it is not due; the default interval of 0 makes every such call due.
        boolean due = !AdConfig.adsDisabled && AdConfig.fullScreenEnabled && AdSdkManager.isReady()
                && (AdActivity.fullScreenAdPending
                || System.currentTimeMillis() - AdActivity.lastAdShowTime >= AdActivity.adIntervalMillis);
        if (!due) {
            afterAd.run();
            return;
        }
        this.activity = activity;
        this.afterAd = afterAd;
        if (fullScreenVideoAd != null) {
            showFullScreenVideoAd();
        } else {
            loadFullScreenVideoAd(true);
        }
    }

    private void showFullScreenVideoAd() {
        // The field is cleared before showing so this ad object is never shown twice; the next due
        // call loads a new one.
        TTFullScreenVideoAd ad = fullScreenVideoAd;
        fullScreenVideoAd = null;
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                // A nonzero start time is what tells adOver that the ad was really seen.
                AdActivity.adStartTime = System.currentTimeMillis();
            }

            @Override
            public void onAdClose() {
                adOver();
            }
        });
        ad.showFullScreenVideoAd(activity);
    }

    /** An ad that was shown restarts the interval; then the waiting action runs. */
    private void adOver() {
        // A load failure leaves this at 0, so the interval is not restarted, fullScreenAdPending
        // stays as it was, and the next call can still be due.
        if (AdActivity.adStartTime != 0) {
            AdActivity.lastAdShowTime = System.currentTimeMillis();
            AdActivity.fullScreenAdPending = false;
            AdActivity.adStartTime = 0;
        }
        // The field is cleared before the action runs, so an action that starts another ad keeps
        // its own new afterAd.
        Runnable action = afterAd;
        afterAd = null;
        if (action != null) {
            action.run();
        }
    }

    public void showBannerAd(Activity activity, FrameLayout container) {
        // Banners ignore the interval; when ads are off or the SDK is not ready, the container is
        // left untouched.
        if (AdConfig.adsDisabled || !AdSdkManager.isReady()) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getBannerCodeId())
                .setExpressViewAcceptedSize(AdScreenUtils.getScreenWidthDp(activity), 0)
                .build();
        AdSdkManager.getAdManager().createAdNative(activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load empties the container so no old banner stays.
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                DislikeDialog dislikeDialog = new DislikeDialog(activity, ad.getDislikeInfo());
                // Choosing a dislike reason removes the banner.
                dislikeDialog.setListener(filterWord -> container.removeAllViews());
                ad.setDislikeDialog(dislikeDialog);
                container.removeAllViews();
                container.addView(ad.getExpressAdView());
                ad.render();
            }
        });
    }
}
