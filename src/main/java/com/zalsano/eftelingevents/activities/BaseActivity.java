/*
 * Builds every screen that extends it as a navigation drawer around the subclass's layout. The
 * drawer's list shows the home-button modules of the current language with their badge counts.
 * onCreate takes a database helper reference that onDestroy gives back, fills the drawer through
 * loadDrawer, and registers a receiver so that each action_update_badges broadcast rebuilds the
 * drawer, as does a changed result from a child screen. drawerModules and the list adapter are
 * filled together, so a tapped row's position picks its module id.
 */
package com.zalsano.eftelingevents.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalsano.eftelingevents.core.Global;
import com.zalsano.eftelingevents.core.Settings;
import com.zalsano.eftelingevents.db.SQLiteDataHelper;
import com.zalsano.eftelingevents.utils.ActivityUnits;
import com.zalsano.eftelingevents.utils.LFUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of the app: its content inside a navigation drawer that lists the modules with their
 * badges, refreshed on the action_update_badges broadcast.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread.
     */
    private final Handler handler = new Handler();
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private final List<Integer> drawerModules = new ArrayList<>();
    private final BroadcastReceiver badgesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDrawer();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held while the screen lives, so that the cursors it is handed stay readable.
        getHelperInternal(this);
        // Makes the Settings instance exist before loadDrawer reads badge counts through
        // Settings.get().
        Settings.get(this);
        if (!shouldAddActionBar() && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The content view goes in first and the drawer list second, because DrawerLayout treats
        // its first child as the content and a child with a start gravity as the drawer.
        drawerLayout = new DrawerLayout(this);
        drawerLayout.addView(getLayoutInflater().inflate(getContentViewId(), drawerLayout, false));
        drawerList = new ListView(this);
        drawerList.setBackgroundColor(Color.WHITE);
        // The drawer is 280dp wide and slides in from the start edge.
        drawerLayout.addView(drawerList, new DrawerLayout.LayoutParams(LFUtils.getPixelsFromDp(this, 280),
                DrawerLayout.LayoutParams.MATCH_PARENT, Gravity.START));
        setContentView(drawerLayout);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                // Valid because loadDrawer fills drawerModules in the same order as the adapter's
                // titles.
                int module = drawerModules.get(position);
                ActivityUnits.goToModuleByActionType(module, BaseActivity.this, (String) parent.getItemAtPosition(position), null);
            }
        });
        loadDrawer();
        registerReceiver(badgesReceiver, new IntentFilter(ActivityUnits.buildCustomIntentAction(this, "action_update_badges")));
    }

    private void loadDrawer() {
        List<String> titles = new ArrayList<>();
        drawerModules.clear();
        SQLiteDataHelper dbHelper = getHelperInternal(this);
        // Column 0 is the module id and column 1 its title, in the order the two names are passed.
        Cursor c = dbHelper.getPreparedQueries().getHomeButtonsIds(Global.currentLanguage, "_id", "title");
        try {
            while (c.moveToNext()) {
                int module = c.getInt(0);
                int count = Settings.get().getBadgeCount(module);
                drawerModules.add(module);
                // A module titled Events with a badge count of 3 reads as "Events (3)"; with a
                // count of 0 only the title is shown.
                titles.add(count > 0 ? c.getString(1) + " (" + count + ")" : c.getString(1));
            }
        } finally {
            c.close();
            // Gives back only the reference taken at the top of this method; the one from onCreate
            // keeps the helper open.
            releaseHelperInternal();
        }
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(badgesReceiver);
        super.onDestroy();
        // Releases the helper reference taken in onCreate.
        releaseHelperInternal();
    }

    /**
     * Subclasses return false to have onCreate hide the support action bar.
     */
    protected boolean shouldAddActionBar() {
        return true;
    }

    public SQLiteDataHelper getHelperInternal(Context context) {
        return OpenHelperManager.getHelper(context, SQLiteDataHelper.class);
    }

    public void releaseHelperInternal() {
        OpenHelperManager.releaseHelper();
    }

    public Handler getHandler() {
        return handler;
    }

    public void openNavigationDrawer() {
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Called when a screen this one opened reports changed content; the drawer reloads.
     */
    protected void onPerformDiffUpdatedResult() {
        loadDrawer();
    }

    /**
     * Read from a child screen's result; a null intent or a missing extra counts as false.
     */
    protected boolean isResultUpdated(Intent data) {
        return data != null && data.getBooleanExtra("updated", false);
    }

    protected boolean isResultRemoved(Intent data) {
        return data != null && data.getBooleanExtra("removed", false);
    }

    public boolean isSomeDetailsActivity() {
        return false;
    }

    public boolean isHidingActionBar() {
        return false;
    }

    public int getTopImageHeightForAbAnimation() {
        return 0;
    }

    /**
     * The layout inflated as the drawer's content view.
     */
    public abstract int getContentViewId();
}
