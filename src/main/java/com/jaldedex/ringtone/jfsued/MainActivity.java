/*
 * Main screen that shows three fragments in a pager which cannot be swiped and is driven by a
 * bottom tab segment. init plays a fade transition and then builds the tabs, then the fragments
 * and pager adapter, then the ads. The tabs are added before setupWithViewPager is called with
 * false, so the segment keeps these custom tabs instead of taking titles from the adapter. Ads are
 * skipped entirely when AdConfig disables them; otherwise a banner is requested, with a
 * full-screen video preload added in ad mode 2.
 */
package com.jaldedex.ringtone.jfsued;

import android.graphics.Typeface;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.jaldedex.ringtone.jfsued.ads.AdActivity;
import com.jaldedex.ringtone.jfsued.ads.AdConfig;
import com.jaldedex.ringtone.jfsued.ads.AdManager;
import com.jaldedex.ringtone.jfsued.base.BaseFragment;
import com.jaldedex.ringtone.jfsued.fragment.HomeFragment;
import com.jaldedex.ringtone.jfsued.fragment.SetFragment;
import com.jaldedex.ringtone.jfsued.fragment.WorkFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import phygros.hodjfvnf.com.jfsued.www.R;

public class MainActivity extends AdActivity {

    /**
     * These three fields are filled in by MainActivity_ViewBinding, which assigns them directly,
     * so they cannot be private.
     */
    @BindView(R.id.pager)
    QMUIViewPager viewPager;
    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;

    private ArrayList<BaseFragment> fragments;
    HashMap<String, Boolean> computeResults = new HashMap<>();


    private void initFragments() {
        // The order here fixes pager positions 0 to 2 and must match the order in which initTabs
        // adds the tabs, because tab i selects page i.
        fragments = new ArrayList<>();
        fragments.add(new HomeFragment());
        fragments.add(new WorkFragment());
        fragments.add(new SetFragment());

        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // Pages change only through the tab segment and never by swiping.
        viewPager.setSwipeable(false);
        tabSegment.setupWithViewPager(viewPager, false);
    }

    private void initTabs() {
        // The builder is reused for all three tabs. The settings made before tab1 (bold typeface,
        // 12sp text in both states, unscaled selected icon) carry over to every build, and only
        // the drawables and text are replaced between builds.
        QMUITabBuilder builder = tabSegment.tabBuilder();

        builder.setTypeface(null, Typeface.DEFAULT_BOLD);
        builder.setSelectedIconScale(1.0F);
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 12), QMUIDisplayHelper.sp2px(this, 12));
        builder.setDynamicChangeIconColor(false);

        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_sel));
        builder.setText("音频剪辑");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);

        QMUITab tab1 = builder.build(MainActivity.this);

        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_sel));
        builder.setText("作品");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab tab2 = builder.build(this);

        builder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_nor));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab5_sel));
        builder.setText("我的");
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        QMUITab tab3 = builder.build(this);


        tabSegment.addTab(tab1);
        tabSegment.addTab(tab2);
        tabSegment.addTab(tab3);

        // Makes the segment lay out and show the three tabs added just above.
        tabSegment.notifyDataChanged();
    }


    /**
     * Holds the same list as the activity, and getItem returns those existing instances by
     * position. FragmentPagerAdapter calls getItem only for a position whose fragment the manager
     * does not already hold.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;

        public FragmentAdapter(@NonNull FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }


    private void initAds() {
        // A single global switch turns off both the video preload and the banner.
        if (AdConfig.adsDisabled) {
            return;
        }

        // The full-screen video ad is preloaded through the AdManager singleton only in mode 2,
        // and this activity is bound to it first. The banner below is requested in every mode.
        if (AdConfig.adMode == 2) {
            AdManager adManager = AdManager.getInstance();
            adManager.setActivity(this);
            adManager.loadFullScreenVideoAd(false);
        }

        showBannerAdIfDue(bannerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initTabs();
        initFragments();
        initAds();
    }
}
