/*
 * Wires up the settings tab's rows on the first visible resume. Two rows open their screens, and
 * the switch both mirrors and updates the personalised-ads setting in AdSdkManager.
 */
package com.jaldedex.ringtone.jfsued.fragment

import com.jaldedex.ringtone.jfsued.activity.AboutActivity
import com.jaldedex.ringtone.jfsued.activity.FeedbackActivity
import com.jaldedex.ringtone.jfsued.ads.AdSdkManager
import com.jaldedex.ringtone.jfsued.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_set.*
import org.jetbrains.anko.startActivity
import phygros.hodjfvnf.com.jfsued.www.R

/** The 我的 tab: About, Feedback and the personalised-ads switch. */
class SetFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_set
    }

    override fun lazyInit() {
        tvAbout.setOnClickListener { mActivity.startActivity<AboutActivity>() }
        tvFeedback.setOnClickListener { mActivity.startActivity<FeedbackActivity>() }
        // The state is set before the listener is attached, so loading it does not write it back.
        switchPersonalAds.isChecked = AdSdkManager.isPersonalAdsEnabled()
        switchPersonalAds.setOnCheckedChangeListener { _, isChecked ->
            AdSdkManager.setPersonalAdsEnabled(isChecked)
        }
    }
}
