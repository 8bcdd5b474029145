package com.nortevex.ecgtoc.base.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments, one page each. It keeps the user-visible-hint
 * behaviour, which BaseLazyLoadFragment uses to load a page's data when it is first shown.
 */
public class VpFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList;

    public VpFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
