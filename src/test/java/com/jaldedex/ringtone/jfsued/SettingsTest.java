/*
 * Checks three screens reached from the 我的 tab: the personal-ads switch stores its state and
 * passes it to the ad SDK, the privacy link opens a page whose URL comes from the backend, and
 * feedback refuses an empty form and closes once a field is filled.
 */
package com.jaldedex.ringtone.jfsued;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.jaldedex.ringtone.jfsued.activity.AboutActivity;
import com.jaldedex.ringtone.jfsued.activity.FeedbackActivity;
import com.jaldedex.ringtone.jfsued.activity.PrivacyActivity;
import com.jaldedex.ringtone.jfsued.ads.AdSdkManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phygros.hodjfvnf.com.jfsued.www.R;

/** The 我的 tab: the ads switch, the privacy page, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void adsSwitchIsStoredAndHandedToTheSdk() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUITabSegment) main.findViewById(R.id.tabs)).selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        CompoundButton ads = main.findViewById(R.id.switchPersonalAds);
        // Personal ads start switched on.
        assertTrue(ads.isChecked());
        ads.performClick();
        assertFalse(AdSdkManager.isPersonalAdsEnabled());
        // Switching off must reach the SDK as personal_ads_type "0" in its config data.
        assertEquals("[{\"name\":\"personal_ads_type\",\"value\":\"0\"}]", TTAdSdk.getAdConfig().getData());
    }

    @Test
    public void privacyPageUrlComesFromTheBackend() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.qtv_private).performClick();
        WebView web = Host.follow(about, PrivacyActivity.class).get().findViewById(R.id.webView);
        // The URL arrives only after the backend answers, so it is polled for up to 10 s.
        assertTrue(Host.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));
        assertEquals("https://example.com/privacy", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void feedbackNeedsAFieldThenCloses() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        a.findViewById(R.id.btnSubmit).performClick();
        // An empty submit only shows a toast; the activity stays open.
        assertEquals("必填项未填写", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.edit_des)).setText("声音太小");
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click per frame
        a.findViewById(R.id.btnSubmit).performClick();
        assertTrue(a.isFinishing());
    }
}
