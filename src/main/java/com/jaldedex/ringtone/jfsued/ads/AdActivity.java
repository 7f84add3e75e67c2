package com.jaldedex.ringtone.jfsued.ads;

import android.widget.FrameLayout;

import com.jaldedex.ringtone.jfsued.base.BaseActivity;

/** Base of the screens that show ads; the statics time the full-screen ads (adStartTime 0: none showing). */
public abstract class AdActivity extends BaseActivity {
    public static long adStartTime = 0;
    public static long lastAdShowTime = 0;
    public static boolean fullScreenAdPending = true;
    public static long adIntervalMillis = 0;

    protected void showLaunchAd() {
        AdManager.getInstance().showFullScreenAd(this, this::adCloseCallBack);
    }

    protected void adCloseCallBack() {
    }

    /** A save action: shows the full-screen ad if one is due, without holding the action back. */
    protected void performAction() {
        AdManager.getInstance().showFullScreenAd(this, () -> {
        });
    }

    protected void showBannerAdIfDue(FrameLayout container) {
        AdManager.getInstance().showBannerAd(this, container);
    }
}
