/*
 * Splits the home module ids into pages of countOnPage buttons, each page a MainButtonsFragment.
 */
package com.zalsano.eftelingevents.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalsano.eftelingevents.fragments.MainButtonsFragment;

import java.util.Arrays;

/**
 * Pages of home buttons: countOnPage module ids a page, in the given order.
 */
public class MainButtonsAdapter extends FragmentPagerAdapter {
    private final int[] ids;
    private final int buttonType;
    private final int countOnPage;

    public MainButtonsAdapter(FragmentManager fm, int[] ids, int buttonType, int countOnPage) {
        super(fm);
        this.ids = ids;
        this.buttonType = buttonType;
        // At least 1, so the divisions below never divide by zero.
        this.countOnPage = Math.max(1, countOnPage);
    }

    @Override
    public Fragment getItem(int position) {
        // With 7 ids and 3 a page, page 2 runs from 6 to min(7, 9) = 7 and holds one id.
        int from = position * countOnPage;
        return MainButtonsFragment.newInstance(Arrays.copyOfRange(ids, from, Math.min(ids.length, from + countOnPage)), buttonType, countOnPage);
    }

    @Override
    public int getCount() {
        // Rounds up: 7 ids at 3 a page give (7 + 2) / 3 = 3 pages, and no ids give no pages.
        return (ids.length + countOnPage - 1) / countOnPage;
    }
}
