/*
 * Base of the Robolectric tests. Its helpers drive the app as a user would: launch starts
 * LauncherActivity, typeAndSend fills a field of a tagged fragment and clicks its send button, and
 * home does this with the password, then sets up the MainActivity that the launcher started.
 * startApi runs the stub server as a separate Java process and writes its port into the Config
 * table, so it must run before the app reads the URL; stopApi ends it after every test. tap and
 * find locate views by their text, while idle and idleUntil advance the main looper.
 */
package com.zalsano.eftelingevents;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalsano.eftelingevents.activities.LauncherActivity;
import com.zalsano.eftelingevents.activities.MainActivity;
import com.zalsano.eftelingevents.core.Settings;
import com.zalsano.eftelingevents.db.SQLiteDataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user starts it: the launcher, the password, then the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshState() throws Exception {
        // Each test has a new application; the settings and database of the last one must not carry over.
        reset(Settings.class, "instance", null);
        // The cached helper and its use count are cleared together, so the first getHelper of the
        // new test builds a helper for the new application.
        reset(OpenHelperManager.class, "helper", null);
        reset(OpenHelperManager.class, "instanceCount", 0);
    }

    /**
     * Sets a private static field through reflection; the null target works only because the field
     * is static.
     */
    private static void reset(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private Process api;

    /** Starts the API server stand-in of stubs/ and points the app's config at it. */
    protected void startApi() throws Exception {
        // The stub is run as a single-file source program with the test JVM's own java. Port 0
        // lets it pick a free port, and stderr is merged so everything comes through one stream.
        api = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ApiServer.java", "0", "stubs/data")
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(api.getInputStream())).readLine();
        config("apiBaseUrl", "http://localhost:" + line.substring(line.lastIndexOf(' ') + 1) + "/");
    }

    @After
    public void stopApi() {
        // api is null in tests that never called startApi.
        if (api != null) {
            api.destroy();
        }
    }

    protected static LauncherActivity launch() {
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    protected static void typeAndSend(FragmentActivity activity, String tag, int field, String text) {
        // The fragment must already be added under the tag, or this call fails on a null fragment.
        View view = activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
        ((EditText) view.findViewById(field)).setText(text);
        view.findViewById(R.id.send).performClick();
        // Lets the work posted by the click run before the caller checks results.
        idle();
    }

    protected static ActivityController<MainActivity> home() {
        LauncherActivity launcher = launch();
        typeAndSend(launcher, "login", R.id.pass, "efteling2017");
        // The launcher's own intent is passed on, so MainActivity gets whatever extras the
        // launcher put in.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        return home;
    }

    /** Taps the view that shows the text, or its button, as a user would. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        // performClick returns false when the view has no click listener, so the tap falls back to
        // its parent, such as the layout of a button that holds the label.
        if (!view.performClick()) {
            ((View) view.getParent()).performClick();
        }
        idle();
    }

    protected static View find(View view, String text) {
        // contentEquals compares the displayed CharSequence, which also matches styled text. The
        // search is depth-first in child order and returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static void config(String name, String value) {
        // The helper is released in finally, so its use count goes back down even if the update
        // fails.
        SQLiteDataHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), SQLiteDataHelper.class);
        try {
            // Bound arguments; a name with no Config row updates nothing and raises no error.
            helper.getWritableDatabase().execSQL("UPDATE Config SET value = ? WHERE name = ?", new Object[]{value, name});
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    protected static void idle() {
        // Advances the main looper's clock by 500 ms, running every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Lets the main looper run until the condition holds, for work that ends on another thread. */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Deadline of 10 s, checked before each 20 ms sleep, so a condition that never holds fails
        // the test instead of hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }
}
