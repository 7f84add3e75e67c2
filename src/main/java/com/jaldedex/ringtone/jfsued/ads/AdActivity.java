package com.jaldedex.ringtone.jfsued.ads;

import android.widget.FrameLayout;

import com.jaldedex.ringtone.jfsued.base.BaseActivity;

/**
 * Base of the screens that show ads. The statics are the launch's ad timing: adStartTime is when
 * the current full-screen ad showed (0 when none), lastAdShowTime when the last one closed,
 * fullScreenAdPending whether the launch's first one is still due, adIntervalMillis the least time
 * between two.
 */
public abstract class AdActivity extends BaseActivity {
    public static long adStartTime = 0;
    public static long lastAdShowTime = 0;
    public static boolean fullScreenAdPending = true;
    public static long adIntervalMillis = 0;

    /**
     * Shows the full-screen ad if one is due, then calls adCloseCallBack; with none due it is
     * called at once.
     */
    protected void showLaunchAd() {
        AdManager.getInstance().showFullScreenAd(this, this::adCloseCallBack);
    }

    /**
     * The ad is over (or there was none): go on.
     */
    protected void adCloseCallBack() {
    }

    /**
     * A save action: shows the full-screen ad if one is due, without holding the action back.
     */
    protected void performAction() {
        AdManager.getInstance().showFullScreenAd(this, () -> {
        });
    }

    protected void showBannerAdIfDue(FrameLayout container) {
        AdManager.getInstance().showBannerAd(this, container);
    }
}
