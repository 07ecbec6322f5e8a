/*
 * Keeps a copy of the header of the section under the top row drawn over the list, and moves it up
 * as the next header reaches it. onScroll is the list's own scroll listener. It walks back from
 * the first visible row to the nearest header row and builds and lays out a view for that header
 * only when the header changes. It also takes an offset from the next visible header. dispatchDraw
 * then paints that view and a fading shadow strip after the rows, and handleDataChanged clears the
 * cached position so the next scroll builds the view anew.
 */
package com.zalsano.eftelingevents.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalsano.eftelingevents.adapters.sectionadapter.SimpleSectionAdapter;

/**
 * A list whose current section header stays pinned on top while scrolling; the next header pushes
 * it out. Under the pinned header lies a shadow in the shadow colour. With an adapter that has no
 * sections it is a plain list.
 */
public class PinnedSectionListView extends ListView implements AbsListView.OnScrollListener {
    private View pinnedView;
    /**
     * -1 stands for no header built yet; no adapter position is -1, so the first header found
     * always differs from it and gets built.
     */
    private int pinnedPosition = -1;
    /**
     * Zero or negative: how far the pinned view is pushed up above the list's top padding.
     */
    private int pinnedOffset;
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.GRAY, Color.TRANSPARENT});
    private final int shadowHeight;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
        // 4 dp in pixels; at density 2.0 this is 8 px, and at 1.5 it is 6 px.
        shadowHeight = Math.round(4 * getResources().getDisplayMetrics().density);
    }

    public void setShadowColor(int color) {
        // The mask keeps the colour's RGB and only the top bit of its alpha. 0xFF336699 becomes
        // 0x80336699, half see-through, while any colour with alpha below 0x80 comes out fully
        // transparent.
        shadow.setColors(new int[]{color & 0x80FFFFFF, Color.TRANSPARENT});
        invalidate();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        ListAdapter adapter = getAdapter();
        // Without section rows, or with no rows on screen, there is nothing to pin, and dropping
        // the view stops dispatchDraw from painting a stale one.
        if (!(adapter instanceof SimpleSectionAdapter) || visibleItemCount == 0) {
            pinnedView = null;
            return;
        }
        SimpleSectionAdapter<?> sections = (SimpleSectionAdapter<?>) adapter;
        int header = firstVisibleItem;
        // Steps back to the header of the top row's section; with headers at 0 and 5 and first
        // visible row 3, header ends at 0.
        while (header >= 0 && !sections.isSectionHeader(header)) {
            header--;
        }
        // The rows above the first header belong to no section, so nothing is pinned there.
        if (header < 0) {
            pinnedView = null;
            return;
        }
        // The header view is built only when the section changes, so plain scrolling inside a
        // section reuses it.
        if (pinnedView == null || header != pinnedPosition) {
            pinnedView = sections.getView(header, null, this);
            // Exact width inside the padding, so it lines up with the rows; the unspecified height
            // lets the header take its natural height.
            pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // It is laid out at 0,0 because dispatchDraw moves the canvas to place it.
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = header;
        }
        pinnedOffset = 0;
        // Starts at 1 because child 0 is the row under the pinned view; only the first header
        // below it can push.
        for (int i = 1; i < visibleItemCount; i++) {
            if (sections.isSectionHeader(firstVisibleItem + i)) {
                View next = getChildAt(i);
                // For a 40 px header and the next header's top at 25 px, the offset is -15, so the
                // pinned header is drawn 15 px up. A top at 60 px gives min(0, 20) = 0, so it is
                // not moved.
                pinnedOffset = Math.min(0, next.getTop() - pinnedView.getHeight());
                break;
            }
        }
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        // The adapter's rows may have changed, so the next onScroll must rebuild the header view
        // even if the position is the same.
        pinnedPosition = -1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The rows are drawn first so the pinned header and shadow lie on top of them.
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int save = canvas.save();
            // Moves to the list's content corner, then up by the push offset.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            // The shadow strip starts at the header's bottom edge and is shadowHeight tall.
            shadow.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + shadowHeight);
            shadow.draw(canvas);
            // Restoring the saved count undoes the translate for the rest of the drawing.
            canvas.restoreToCount(save);
        }
    }
}
