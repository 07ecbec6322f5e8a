/*
 * Presents a wrapped adapter's items with a header row before each run of consecutive items that
 * share a Sectionizer title. findSections builds a row map from the wrapped items, and every other
 * method translates a row position through that map. Headers get their own view type, a -1 id and
 * a disabled state. The map is rebuilt only in the constructor and in this adapter's
 * notifyDataSetChanged, so changes to the wrapped data show only after that call.
 */
package com.zalsano.eftelingevents.adapters.sectionadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and puts a header row before each run of its items with one section title.
 */
public class SimpleSectionAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final BaseAdapter adapter;
    private final int headerLayout;
    private final int headerTitleId;
    private final Sectionizer<T> sectionizer;
    private final int headerColor;
    private final int dividerId;
    private final boolean showDivider;
    /** One entry a row: the item's index in the wrapped adapter, or -1 for a header. */
    private final List<Integer> rows = new ArrayList<>();
    /**
     * Parallel to rows: the section title of every row, header or item, so a header's title is
     * found by its position.
     */
    private final List<String> titles = new ArrayList<>();

    public SimpleSectionAdapter(Context context, BaseAdapter adapter, int headerLayout, int headerTitleId, Sectionizer<T> sectionizer,
                                int headerColor, int dividerId, boolean showDivider) {
        this.inflater = LayoutInflater.from(context);
        this.adapter = adapter;
        this.headerLayout = headerLayout;
        this.headerTitleId = headerTitleId;
        this.sectionizer = sectionizer;
        this.headerColor = headerColor;
        this.dividerId = dividerId;
        this.showDivider = showDivider;
        findSections();
    }

    @SuppressWarnings("unchecked")
    private void findSections() {
        rows.clear();
        titles.clear();
        // Starts null so that the first item opens a section.
        String last = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            String title = sectionizer.getSectionTitleForItem((T) adapter.getItem(i));
            // Only the previous item is compared, so a title that comes back later gets a second
            // header; items titled A, A, B give rows [-1, 0, 1, -1, 2] and titles [A, A, A, B, B].
            if (!title.equals(last)) {
                rows.add(-1);
                titles.add(title);
                last = title;
            }
            rows.add(i);
            titles.add(title);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        findSections();
        super.notifyDataSetChanged();
    }

    public boolean isSectionHeader(int position) {
        return position >= 0 && position < rows.size() && rows.get(position) == -1;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        // A header yields its title string; an item yields the wrapped adapter's item.
        return isSectionHeader(position) ? titles.get(position) : adapter.getItem(rows.get(position));
    }

    @Override
    public long getItemId(int position) {
        return isSectionHeader(position) ? -1 : adapter.getItemId(rows.get(position));
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers take the type one past the wrapped adapter's types, so a recycled header view is
        // passed back only for a header.
        return isSectionHeader(position) ? adapter.getViewTypeCount() : adapter.getItemViewType(rows.get(position));
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeader(position) && adapter.isEnabled(rows.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isSectionHeader(position)) {
            return adapter.getView(rows.get(position), convertView, parent);
        }
        // A recycled view here is a header view, since headers have their own view type.
        View header = convertView != null ? convertView : inflater.inflate(headerLayout, parent, false);
        header.setBackgroundColor(headerColor);
        ((TextView) header.findViewById(headerTitleId)).setText(titles.get(position));
        header.findViewById(dividerId).setVisibility(showDivider ? View.VISIBLE : View.GONE);
        return header;
    }
}
