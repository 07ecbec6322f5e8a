/*
 * Checks the home screen's buttons: opening modules from the pager and the drawer, wrapping the
 * pager past its ends, badge counts from broadcasts, the one-time tutorial, and the tag search
 * screen.
 */
package com.zalsano.eftelingevents;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.zalsano.eftelingevents.activities.EventsActivity;
import com.zalsano.eftelingevents.activities.MainActivity;
import com.zalsano.eftelingevents.activities.SearchByTagsActivity;
import com.zalsano.eftelingevents.activities.TutorialActivity;
import com.zalsano.eftelingevents.adapters.cyclicadapter.CyclicViewPagerHandler;
import com.zalsano.eftelingevents.utils.ActivityUnits;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeButtonsTest extends AppTest {

    /**
     * Takes the next started intent off the queue, so each call sees only what started since the
     * one before.
     */
    private static String started(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void buttonsAndDrawerOpenTheirModules() {
        MainActivity main = home().get();
        // Drops what home() started, the tutorial among it, so started() sees only the taps.
        shadowOf(main).clearNextStartedActivities();
        View pager = main.findViewById(R.id.buttons_container);
        tap(pager, "Events");
        assertEquals(EventsActivity.class.getName(), started(main));
        tap(pager, "Invitations");
        // The Invitations button starts no activity.
        assertNull(started(main));

        tap(pager, "Menu");
        // The main layout sits inside the DrawerLayout.
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.main_layout).getParent();
        // Five drawn frames with idles between them let the drawer's slide animation finish.
        for (int frame = 0; frame < 5; frame++) {
            // The drawer slides in frame by frame as its window draws.
            drawer.getRootView().draw(new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888)));
            idle();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The drawer's second child is the module list; it has seven entries, one for each home
        // button.
        ListView modules = (ListView) drawer.getChildAt(1);
        assertEquals(7, modules.getAdapter().getCount());
        // The first entry opens the same activity as the Events button.
        shadowOf(modules).performItemClick(0);
        assertEquals(EventsActivity.class.getName(), started(main));
    }

    @Test
    public void pagerComesRoundPastEitherEnd() {
        ViewPager pager = (ViewPager) home().get().findViewById(R.id.buttons_container);
        // The handler is attached by hand and fed scroll events, because no real drag takes place.
        CyclicViewPagerHandler cyclic = new CyclicViewPagerHandler(pager);
        cyclic.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        // A drag that reports page 0 at rest and then stops wraps to page 1, the last of the two
        // pages.
        cyclic.onPageScrolled(0, 0, 0);
        cyclic.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(1, pager.getCurrentItem());
        cyclic.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        // A drag and stop with no new scroll report wraps the other way, back to page 0.
        cyclic.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(0, pager.getCurrentItem());
        // A drag that moved the pager and fell back is no wrap.
        cyclic.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
        // An offset of 0.2 means the pager moved partway, so the stop keeps page 0.
        cyclic.onPageScrolled(0, 0.2f, 60);
        cyclic.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void broadcastsUpdateBadgesOnTheButtonsAndInTheDrawer() {
        MainActivity main = home().get();
        // The counts are stored where the app reads them; the two broadcasts make the screen read
        // them again.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("badge_63", 3).putInt("badge_55", 2).commit();
        main.sendBroadcast(new Intent(ActivityUnits.buildCustomIntentAction(main, "INVITATION_NOTIFICATION")));
        main.sendBroadcast(new Intent(ActivityUnits.buildCustomIntentAction(main, "MATCHED_USERS_NOTIFICATION")));
        idle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.buttons_container);
        // The parent of the Invitations label is its button, which holds the badge.
        View invitations = (View) find(pager.getChildAt(0), "Invitations").getParent();
        assertEquals("3", ((android.widget.TextView) invitations.findViewById(R.id.badge)).getText().toString());
        // The pager's grandparent is the DrawerLayout, so child 1 is the module list.
        ListView modules = (ListView) ((DrawerLayout) pager.getParent().getParent()).getChildAt(1);
        // Drawer entries carry the count in brackets: entry 1 is Invitations and entry 4 is
        // Matches.
        assertEquals("Invitations (3)", modules.getAdapter().getItem(1));
        assertEquals("Matches (2)", modules.getAdapter().getItem(4));

        // Matches is on the second page: it catches up when that page is selected.
        View matchesBadge = ((View) find(pager, "Matches").getParent()).findViewById(R.id.badge);
        // Before its page is shown, the Matches badge is not both visible and showing 2.
        assertFalse(matchesBadge.isShown() && "2".contentEquals(((android.widget.TextView) matchesBadge).getText()));
        pager.setCurrentItem(1);
        idle();
        assertEquals("2", ((android.widget.TextView) matchesBadge).getText().toString());
        assertEquals(View.VISIBLE, matchesBadge.getVisibility());
    }

    @Test
    public void tutorialOpensOnceWithItsItems() {
        // The first home() starts the tutorial.
        ActivityController<MainActivity> home = home();
        Intent tutorial = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        TutorialActivity screen = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        ListView items = (ListView) screen.findViewById(R.id.list_view);
        assertEquals(2, items.getAdapter().getCount());
        assertTrue(find(screen.getWindow().getDecorView(), "Badges") != null);

        // A full restart of the same screen must not start the tutorial a second time.
        home.pause().stop().restart().start().resume();
        idle();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void tagsButtonListsTagsAndTheEventsOfThePickedOne() {
        MainActivity main = home().get();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.main_tags).performClick();
        // The tag button starts its screen for a result.
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        SearchByTagsActivity tags = Robolectric.buildActivity(SearchByTagsActivity.class, next.intent).setup().get();
        ListView list = (ListView) tags.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        // Picking the second tag switches the same list to that tag's events and takes the tag as
        // the title.
        shadowOf(list).performItemClick(1);
        assertEquals("Outdoor", tags.getTitle().toString());
        assertEquals(2, list.getAdapter().getCount());
        // Idling lets the event rows bind before their texts are looked up.
        idle();
        assertTrue(find(list, "Spring fair") != null && find(list, "Easter walk") != null);
    }
}
