package com.jaldedex.ringtone.jfsued.ads;

import android.widget.FrameLayout;

import com.jaldedex.ringtone.jfsued.base.BaseFragment;

/**
 * Base of the pages that show ads.
 */
public abstract class AdFragment extends BaseFragment {

    protected void showBannerAd(FrameLayout container) {
        AdManager.getInstance().showBannerAd(mActivity, container);
    }

    /**
     * Shows the full-screen ad if one is due, then calls onAdFinished; with none due it is called
     * at once.
     */
    protected void showAd() {
        AdManager.getInstance().showFullScreenAd(mActivity, this::onAdFinished);
    }

    protected void onAdFinished() {
    }
}
