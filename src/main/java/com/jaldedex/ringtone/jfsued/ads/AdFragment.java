/*
 * Gives fragments the shared AdManager's banner and full-screen ads, shown in the host activity.
 * onAdFinished is the hook that runs after the full-screen ad.
 */
package com.jaldedex.ringtone.jfsued.ads;

import android.widget.FrameLayout;

import com.jaldedex.ringtone.jfsued.base.BaseFragment;

public abstract class AdFragment extends BaseFragment {

    protected void showBannerAd(FrameLayout container) {
        AdManager.getInstance().showBannerAd(mActivity, container);
    }

    protected void showAd() {
        AdManager.getInstance().showFullScreenAd(mActivity, this::onAdFinished);
    }

    protected void onAdFinished() {
    }
}
