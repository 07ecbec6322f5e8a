/*
 * Lists the tags of the current language. Once a tag is picked, that list is replaced with the
 * events carrying the tag, and the screen is titled with the tag's name. Each query's cursor is
 * handed to show, which closes the cursor it replaces.
 */
package com.zalsano.eftelingevents.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalsano.eftelingevents.R;
import com.zalsano.eftelingevents.core.Global;
import com.zalsano.eftelingevents.db.SQLiteDataHelper;

/**
 * The tags of the current language; picking one lists the events that carry it.
 */
public class SearchByTagsActivity extends BaseActivity {
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = (ListView) findViewById(R.id.list_view);
        SQLiteDataHelper dbHelper = getHelperInternal(this);
        try {
            // Only the name column is bound; the query also returns _id, which SimpleCursorAdapter
            // needs and which becomes the id passed on a click.
            show(dbHelper.getPreparedQueries().getTags(Global.currentLanguage), android.R.layout.simple_list_item_1, "name");
        } finally {
            releaseHelperInternal();
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cleared so that the event rows that replace the tags do not run this handler.
                list.setOnItemClickListener(null);
                SQLiteDataHelper dbHelper = getHelperInternal(SearchByTagsActivity.this);
                try {
                    // Column 1 of the tag cursor is the tag name.
                    setTitle(((Cursor) parent.getItemAtPosition(position)).getString(1));
                    // id is the picked tag row's _id; e_title goes to text1 and e_start to text2.
                    show(dbHelper.getPreparedQueries().getEventsByTag(Global.currentLanguage, id), android.R.layout.simple_list_item_2,
                            "e_title", "e_start");
                } finally {
                    releaseHelperInternal();
                }
            }
        });
    }

    private void show(Cursor cursor, int layout, String... columns) {
        // Closes the cursor being replaced; the new one stays open for the adapter.
        if (list.getAdapter() != null) {
            ((SimpleCursorAdapter) list.getAdapter()).getCursor().close();
        }
        list.setAdapter(new SimpleCursorAdapter(this, layout, cursor, columns, new int[]{android.R.id.text1, android.R.id.text2}, 0));
    }

    @Override
    public int getContentViewId() {
        return R.layout.pinned_list_activity;
    }
}
