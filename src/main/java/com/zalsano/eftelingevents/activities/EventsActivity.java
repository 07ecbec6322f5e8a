/*
 * Shows the events list in a fragment and lets the options menu switch it between the modes of
 * GlobalEventsListFragment.Mode.
 */
package com.zalsano.eftelingevents.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zalsano.eftelingevents.R;
import com.zalsano.eftelingevents.fragments.GlobalEventsListFragment;

/**
 * The events module: the events list, with a menu to show all, the favourite or the past events.
 */
public class EventsActivity extends BaseActivity {
    /**
     * Indexed by Mode ordinal, so it needs one title for each Mode constant, in their declared
     * order.
     */
    private static final int[] MODE_TITLES = {R.string.tab_all, R.string.tab_favorites, R.string.tab_past};
    private GlobalEventsListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        // After a recreation the fragment manager has restored the fragment, so a new one,
        // starting in FULL mode, is added only on first creation.
        fragment = (GlobalEventsListFragment) getSupportFragmentManager().findFragmentById(R.id.events_container);
        if (fragment == null) {
            fragment = new GlobalEventsListFragment().setData(GlobalEventsListFragment.Mode.FULL);
            getSupportFragmentManager().beginTransaction().add(R.id.events_container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (GlobalEventsListFragment.Mode mode : GlobalEventsListFragment.Mode.values()) {
            // Item id and order are both the mode's ordinal, which onOptionsItemSelected maps back
            // to the mode.
            menu.add(Menu.NONE, mode.ordinal(), mode.ordinal(), MODE_TITLES[mode.ordinal()]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Ids from 0 up to the title count are mode items; any other id goes to the superclass.
        if (item.getItemId() < MODE_TITLES.length) {
            fragment.setData(GlobalEventsListFragment.Mode.values()[item.getItemId()]).update();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getContentViewId() {
        return R.layout.events_activity;
    }
}
