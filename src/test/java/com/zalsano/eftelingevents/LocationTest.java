/*
 * Checks the location question on the home screen and what each answer stores. It also checks that
 * tracking starts at once when providers and permission are present, and that the service stores
 * the last fix.
 */
package com.zalsano.eftelingevents;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.zalsano.eftelingevents.activities.MainActivity;
import com.zalsano.eftelingevents.core.Settings;
import com.zalsano.eftelingevents.service.LocationTrackingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager switches providers and sends locations to the app.
     */
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    private void providersOn(boolean on) {
        // Both GPS and network are switched, since the app may check either one.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /**
     * Opens the home screen, waits for the location question, presses one button and checks that
     * the dialog closed.
     */
    private static MainActivity answer(int button) throws Exception {
        MainActivity main = home().get();
        // The question may come after work on another thread, so the looper is run until it shows.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        question.getButton(button).performClick();
        idle();
        assertFalse(question.isShowing());
        // Clears the latest dialog, so the next answer() waits for a new question and not the one
        // just closed.
        ShadowAlertDialog.reset();
        return main;
    }

    @Test
    public void questionAnswersAreKeptAsTheCodeSays() throws Exception {
        // With every provider off, the app asks the question.
        providersOn(false);
        answer(DialogInterface.BUTTON_NEUTRAL);
        // The neutral answer stores no denial; the default true stays.
        assertTrue(Settings.get().getBoolean("user_not_denied_location", true));

        MainActivity main = answer(DialogInterface.BUTTON_POSITIVE);
        // The positive answer opens the system location settings for a result.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", settings.getAction());
        providersOn(true);
        // The providers are on by the time the result comes, so the app starts the tracking
        // service and stores that the user turned location on.
        shadowOf(main).receiveResult(settings, 0, null);
        assertEquals(LocationTrackingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(Settings.get().getBoolean("user_turned_location_on"));

        providersOn(false);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // The negative answer stores the denial as false.
        assertFalse(Settings.get().getBoolean("user_not_denied_location", true));
    }

    @Test
    public void trackingStartsAtOnceAndKeepsTheLastFix() throws Exception {
        providersOn(true);
        // Providers on and fine location granted, so no question is asked and tracking starts
        // straight away.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home();
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        // The started intent is passed to the service, which then goes through create and a first
        // start command.
        Robolectric.buildService(LocationTrackingService.class, start).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.65);
        fix.setLongitude(5.05);
        shadowOf(locations).simulateLocation(fix);
        idle();
        // The fix is stored as "latitude,longitude" text.
        assertEquals("51.65,5.05", Settings.get().getString("last_location"));
    }
}
