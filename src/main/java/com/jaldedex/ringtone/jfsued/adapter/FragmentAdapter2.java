/*
 * Serves a list of fragments to a ViewPager2 from either an activity or a parent fragment, and can
 * link the pager to a TabLayout. createFragment hands back the already-built instance at each
 * position instead of making a new one. getItemCount follows the list size. setupWithViewPager
 * attaches a TabLayoutMediator whose callback names each tab from the titles list.
 */
package com.jaldedex.ringtone.jfsued.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.jaldedex.ringtone.jfsued.base.BaseFragment;

import java.util.ArrayList;

public class FragmentAdapter2 extends FragmentStateAdapter {
    private final ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    public FragmentAdapter2(@NonNull FragmentActivity fa, @NonNull ArrayList<BaseFragment> fragments) {
        super(fa);
        this.fragments = fragments;
    }
    public FragmentAdapter2(@NonNull Fragment fa, @NonNull ArrayList<BaseFragment> fragments) {
        super(fa);
        this.fragments = fragments;
    }

    public FragmentAdapter2(@NonNull FragmentActivity fa, @NonNull ArrayList<BaseFragment> fragments,ArrayList<String> titles) {
        super(fa);
        this.fragments = fragments;
        this.titles=titles;
    }
    public FragmentAdapter2(@NonNull Fragment fa, @NonNull ArrayList<BaseFragment> fragments,ArrayList<String> titles) {
        super(fa);
        this.fragments = fragments;
        this.titles=titles;
    }

    private void setTabTitle(TabLayout.Tab tab, int position) {
        if (titles!=null){
            // Titles apply only when the counts match exactly; otherwise tabs get no text, so 3
            // fragments with 2 titles leave all three tabs blank.
            if (titles.size()==fragments.size()){
                tab.setText(titles.get(position));
            }
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    public void setupWithViewPager(TabLayout tabLayout, ViewPager2 viewPager2) {
        // The true argument makes the mediator rebuild the tabs when the adapter's data changes.
        new TabLayoutMediator(tabLayout, viewPager2, true, (tab, position) -> {
            setTabTitle(tab, position);
        }).attach();
    }
}
