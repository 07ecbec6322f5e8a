/*
 * Lists the tutorial items of the current language, title over text, in the order of their ids.
 */
package com.zalsano.eftelingevents.activities;

import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.widget.ListView;

import com.zalsano.eftelingevents.R;
import com.zalsano.eftelingevents.core.Global;
import com.zalsano.eftelingevents.db.SQLiteDataHelper;

/**
 * The tutorial: the titles and texts of the tutorial items in the current language.
 */
public class TutorialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        // _id is selected by the query because SimpleCursorAdapter requires that column; the
        // helper reference is given back right after the adapter is set.
        SQLiteDataHelper dbHelper = getHelperInternal(this);
        try {
            ((ListView) findViewById(R.id.list_view)).setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2,
                    dbHelper.getPreparedQueries().tutorialContentListItems(Global.currentLanguage, "Contentlist._id"),
                    new String[]{"title", "text"}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
        } finally {
            releaseHelperInternal();
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.pinned_list_activity;
    }
}
