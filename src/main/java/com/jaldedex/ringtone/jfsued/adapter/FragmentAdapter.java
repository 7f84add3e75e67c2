/*
 * Serves a fixed list of fragments to a ViewPager, one page per list entry, with optional tab
 * titles. A null fragment list is replaced by an empty one, so getCount returns 0 instead of
 * throwing.
 */
package com.jaldedex.ringtone.jfsued.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jaldedex.ringtone.jfsued.base.BaseFragment;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentPagerAdapter {
    /**
     * The list is kept by reference, so later changes the caller makes to it change the pages this
     * adapter reports.
     */
    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    public FragmentAdapter(@NonNull FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        if (fragments==null){
            this.fragments=new ArrayList<>();
        }
    }

    public FragmentAdapter(@NonNull FragmentManager fm, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        if (fragments==null){
            this.fragments=new ArrayList<>();
        }
        this.titles = titles;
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

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (titles!=null){
            // Titles are used only when there is exactly one per fragment; any mismatch falls back
            // to the default title for every page.
            if (titles.size()==fragments.size()){
                return titles.get(position);
            }
        }
        return super.getPageTitle(position);
    }
}
