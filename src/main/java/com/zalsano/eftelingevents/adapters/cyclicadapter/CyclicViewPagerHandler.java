package com.zalsano.eftelingevents.adapters.cyclicadapter;

import android.support.v4.view.ViewPager;

/**
 * Makes a pager cyclic: a drag past the last page comes round to the first, and a drag before the
 * first to the last. A drag past an edge is one that ends on the page it started from without the
 * pager having moved at all, which the pager allows only at its edges.
 */
public class CyclicViewPagerHandler implements ViewPager.OnPageChangeListener {
    private final ViewPager pager;
    private boolean dragging;
    private boolean moved;
    private int startPage;

    public CyclicViewPagerHandler(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffsetPixels != 0 || position != startPage) {
            moved = true;
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            dragging = true;
            moved = false;
            startPage = pager.getCurrentItem();
        } else if (state == ViewPager.SCROLL_STATE_IDLE && dragging) {
            dragging = false;
            int last = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount() - 1;
            if (!moved && last > 0 && pager.getCurrentItem() == startPage) {
                if (startPage == last) {
                    pager.setCurrentItem(0);
                } else if (startPage == 0) {
                    pager.setCurrentItem(last);
                }
            }
        }
    }
}
