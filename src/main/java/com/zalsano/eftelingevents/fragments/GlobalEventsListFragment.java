/*
 * Shows the global events from the database as a list split into month sections, with pinned
 * section headers. onActivityCreated reads the header colour and the events time zone, then wraps
 * a cursor adapter in a SimpleSectionAdapter that asks dateSectionizer for each row's section
 * title. The cursor comes from getCursor, which queries by the current language and the chosen
 * Mode. update() re-runs that query and swaps the cursor, and onDestroyView lets it go. setData
 * has to run before onActivityCreated for the mode to take effect on the first query.
 */
package com.zalsano.eftelingevents.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsano.eftelingevents.R;
import com.zalsano.eftelingevents.adapters.GlobalEventsCursorAdapter;
import com.zalsano.eftelingevents.adapters.sectionadapter.Sectionizer;
import com.zalsano.eftelingevents.adapters.sectionadapter.SimpleSectionAdapter;
import com.zalsano.eftelingevents.core.Global;
import com.zalsano.eftelingevents.db.SQLiteDataHelper;
import com.zalsano.eftelingevents.utils.ConfigUnits;
import com.zalsano.eftelingevents.utils.DateUtils;
import com.zalsano.eftelingevents.utils.LFUtils;
import com.zalsano.eftelingevents.widgets.PinnedSectionListView;

import java.text.ParseException;
import java.util.Date;

public class GlobalEventsListFragment extends BaseFragment {

    private String subTitle;
    private GlobalEventsCursorAdapter adapter;
    private PinnedSectionListView pinnedListView;
    private SimpleSectionAdapter<Cursor> sectionAdapter;
    private String timeZone;
    private int listHeaderColor;
    /**
     * Projection passed to getGlobalEvents. dateSectionizer reads the start time by its alias
     * "e_start", so renaming that alias leaves getColumnIndex returning -1 and breaks the section
     * titles.
     */
    private final String[] COLUMNS = new String[]{"E._id", "favorite", "E.code AS e_code", "E.startTime AS e_start", "E.endTime AS e_end", "E.image AS e_image", "EL.localizedGlobalEventTitle AS e_title", "type"};

    private String favorites, downloads;
    /**
     * Passed unchanged to getGlobalEvents, where it decides which events the query returns.
     */
    public enum Mode { FULL, FAVORITES, PAST }
    private Mode mode = Mode.FULL;

    /**
     * When true, dateSectionizer uses the month-and-year format; when false, it uses the
     * month-only format.
     */
    private boolean showYear = true;

    public GlobalEventsListFragment() {}

    /**
     * Returns this so it can be chained onto the constructor. The mode is read each time getCursor
     * runs, so a later update() also uses the new mode.
     */
    public GlobalEventsListFragment setData(Mode mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.pinned_list_activity, container, false);
        pinnedListView = (PinnedSectionListView) v.findViewById(R.id.list_view);
        pinnedListView.setEmptyView(v.findViewById(R.id.empty_view));

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.favorites = getString(R.string.tab_favorites);
        this.downloads = getString(R.string.tab_downloads);

        // The helper is held only for these two reads. The finally block releases it even if a
        // read throws.
        SQLiteDataHelper dbHelper = getHelperInternal();
        try {
            listHeaderColor = LFUtils.getListHeaderColor(dbHelper, 0);
            timeZone = ConfigUnits.getString(dbHelper, "eventsTimeZone");
        } finally {
            if (dbHelper != null) releaseHelperInternal();
        }
        // The pinned header shadow reuses the header colour read above.
        pinnedListView.setShadowColor(listHeaderColor);

        // The adapter takes ownership of the first cursor, together with the "title" extra of the
        // hosting activity's intent.
        adapter = new GlobalEventsCursorAdapter(getActivity(), getCursor(), getActivity().getIntent().getStringExtra("title"));
        // Wraps the cursor adapter. dateSectionizer computes each row's header, and rows with
        // equal titles share one section.
        sectionAdapter = new SimpleSectionAdapter<>(getActivity(), adapter, R.layout.list_header, R.id.title, dateSectionizer, listHeaderColor, R.id.divider, false);
        pinnedListView.setAdapter(sectionAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the cursor that onActivityCreated or update() handed to the adapter.
        adapter.changeCursor(null);
    }

    /**
     * Runs the events query with Global.currentLanguage and the current mode, releasing the helper
     * once the cursor has been returned.
     */
    private Cursor getCursor() {
        SQLiteDataHelper dbHelper = getHelperInternal();
        try {
            return dbHelper.getPreparedQueries().getGlobalEvents(Global.currentLanguage, mode, COLUMNS);
        } finally {
            if (dbHelper != null) releaseHelperInternal();
        }
    }

    public void update() {
        // Calls made before onActivityCreated has built the adapters are ignored.
        if (adapter != null) {
            adapter.changeCursor(getCursor());
            // Section positions come from the wrapped data, so the section adapter must be told to
            // recompute them after the cursor swap.
            sectionAdapter.notifyDataSetChanged();
        }
    }

    private Sectionizer<Cursor> dateSectionizer = new Sectionizer<Cursor>() {

        @Override
        public String getSectionTitleForItem(final Cursor cursor) {
            try {
                // The stored start time is SQL-formatted text and is parsed before formatting. A
                // ParseException falls through to the empty title below.
                String dirtyStartTime = cursor.getString(cursor.getColumnIndex("e_start"));
                Date pureStartTime = DateUtils.parseSqlDate(dirtyStartTime);
                String value;
                if (showYear) {
                    value = DateUtils.getEventsMonthYearWithTimeZone(timeZone, Global.currentLanguage).format(pureStartTime);
                } else {
                    value = DateUtils.getEventsMonthWithTimeZone(timeZone, Global.currentLanguage).format(pureStartTime);
                }
                // Normalises capitalisation whatever the formatter produced. For example, "jUNE"
                // becomes "J" + "une" = "June".
                return String.format("%s%s", value.substring(0, 1).toUpperCase(), value.substring(1).toLowerCase());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Rows whose start time fails to parse get an empty section title.
            return "";
        }
    };

    public String getSubTitle() {
        return subTitle;
    }

}
