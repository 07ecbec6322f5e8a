/*
 * Checks the start of the app: the password prompt accepts only the right password and leaves the
 * database closed, and the home screen shows the decor stored in the database.
 */
package com.zalsano.eftelingevents;

import android.database.sqlite.SQLiteDebug;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsano.eftelingevents.activities.LauncherActivity;
import com.zalsano.eftelingevents.activities.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void passwordPromptLetsOnlyTheRightPasswordIn() {
        LauncherActivity launcher = launch();
        // The error text appears on this input layout.
        TextInputLayout input = (TextInputLayout) launcher.getSupportFragmentManager().findFragmentByTag("login").getView().findViewById(R.id.header);
        // The message view sits in the dialog, so it is found from the root view.
        TextView message = (TextView) input.getRootView().findViewById(R.id.text);
        assertEquals("Enter the password from your invitation.", message.getText().toString());

        // An empty and a wrong password both give the same error and start nothing.
        typeAndSend(launcher, "login", R.id.pass, "");
        assertEquals("That password is not right.", String.valueOf(input.getError()));
        typeAndSend(launcher, "login", R.id.pass, "efteling");
        assertEquals("That password is not right.", String.valueOf(input.getError()));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // A click reads the password and closes the database again.
        String database = launcher.getDatabasePath("events.db").getPath();
        // No open database entry may start with the path; the prefix match also covers entries
        // whose name adds to the path.
        assertTrue(SQLiteDebug.getDatabaseInfo().dbStats.stream().noneMatch(open -> open.dbName.startsWith(database)));

        typeAndSend(launcher, "login", R.id.pass, "efteling2017");
        // The right password starts MainActivity and finishes the launcher.
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void homeScreenShowsTheDecorFromTheDatabase() {
        MainActivity main = home().get();
        assertNotNull(main.findViewById(R.id.main_layout).getBackground());
        Button tags = (Button) main.findViewById(R.id.main_tags);
        assertEquals("Search by tag", tags.getText().toString());
        // Opaque white, with full alpha.
        assertEquals(0xFFFFFFFF, tags.getCurrentTextColor());
        ImageView banner = (ImageView) main.findViewById(R.id.top_banner);
        // The banner shows because the seeded config has no home video.
        assertEquals(android.view.View.VISIBLE, banner.getVisibility());
        assertNotNull(banner.getDrawable());
        // Seven home buttons, four a page.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.buttons_container)).getAdapter().getCount());
    }
}
