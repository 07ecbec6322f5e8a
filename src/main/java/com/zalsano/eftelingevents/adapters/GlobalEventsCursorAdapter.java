/*
 * Binds each row of an events cursor to an events_item view. A row shows the localized title, or
 * the module title if that is empty, then the start and end times formatted for the current
 * language, then a favourite star. The cursor must carry e_title, e_start, e_end and favorite
 * columns, which are looked up by name on each bind.
 */
package com.zalsano.eftelingevents.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsano.eftelingevents.R;
import com.zalsano.eftelingevents.core.Global;
import com.zalsano.eftelingevents.utils.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Rows of the events list: title, start and end time, and a star for a favourite. An event with
 * no title in the language is shown under the module's title.
 */
public class GlobalEventsCursorAdapter extends CursorAdapter {
    private final String moduleTitle;

    public GlobalEventsCursorAdapter(Context context, Cursor cursor, String moduleTitle) {
        // Flags 0 registers no content observer, so the list changes only when a new cursor is
        // set.
        super(context, cursor, 0);
        this.moduleTitle = moduleTitle;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.events_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String title = cursor.getString(cursor.getColumnIndex("e_title"));
        ((TextView) view.findViewById(R.id.title)).setText(TextUtils.isEmpty(title) ? moduleTitle : title);
        // Medium date with short time in the current language's locale, built again for each row.
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, new Locale(Global.currentLanguage));
        String time;
        try {
            // Both times are parsed from their SQL text; if either fails to parse, the time line
            // is left empty.
            time = format.format(DateUtils.parseSqlDate(cursor.getString(cursor.getColumnIndex("e_start")))) + " – "
                    + format.format(DateUtils.parseSqlDate(cursor.getString(cursor.getColumnIndex("e_end"))));
        } catch (ParseException e) {
            time = "";
        }
        ((TextView) view.findViewById(R.id.time)).setText(time);
        // Only a value of 1 shows the star; any other value hides it without keeping its space.
        view.findViewById(R.id.favorite).setVisibility(cursor.getInt(cursor.getColumnIndex("favorite")) == 1 ? View.VISIBLE : View.GONE);
    }
}
