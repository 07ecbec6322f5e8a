/*
 * Opens the events list from the home button and checks how events are grouped into month rows and
 * filtered by the three menu modes.
 */
package com.zalsano.eftelingevents;

import android.widget.ListView;

import com.zalsano.eftelingevents.activities.EventsActivity;
import com.zalsano.eftelingevents.activities.MainActivity;
import com.zalsano.eftelingevents.adapters.sectionadapter.SimpleSectionAdapter;
import com.zalsano.eftelingevents.fragments.GlobalEventsListFragment.Mode;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventsTest extends AppTest {
    private EventsActivity events;
    /**
     * The list's adapter, holding both month header rows and event rows.
     */
    private SimpleSectionAdapter<?> rows;

    private void open() {
        MainActivity main = home().get();
        shadowOf(main).clearNextStartedActivities();
        tap(main.findViewById(R.id.buttons_container), "Events");
        // Builds the activity from the intent the Events button started, so it gets the same
        // extras as in the app.
        events = Robolectric.buildActivity(EventsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        rows = (SimpleSectionAdapter<?>) ((ListView) events.findViewById(R.id.list_view)).getAdapter();
    }

    @Test
    public void eventsStandUnderTheirMonth() {
        open();
        assertEquals("Events", events.getTitle().toString());
        // Seven rows counting the month headers; rows 0, 2 and 5 are months here.
        assertEquals(7, rows.getCount());
        assertEquals("January 2025", rows.getItem(0));
        assertEquals("March 2030", rows.getItem(2));
        // Row 5 starts July, and row 4 is the last event of the month before.
        assertTrue(rows.isSectionHeader(5) && !rows.isSectionHeader(4));
        assertEquals("July 2030", rows.getItem(5));
    }

    @Test
    public void modesShowFavouriteAndPastEvents() {
        open();
        // The menu item id is the Mode's ordinal, so each click picks one mode.
        shadowOf(events).clickMenuItem(Mode.FAVORITES.ordinal());
        assertEquals(4, rows.getCount());
        assertEquals("March 2030", rows.getItem(0));
        shadowOf(events).clickMenuItem(Mode.PAST.ordinal());
        // Past mode leaves two rows, meaning one month and one event at the least.
        assertEquals(2, rows.getCount());
        shadowOf(events).clickMenuItem(Mode.FULL.ordinal());
        // Back to FULL gives the first seven rows again, so a mode only filters and drops nothing.
        assertEquals(7, rows.getCount());
    }
}
