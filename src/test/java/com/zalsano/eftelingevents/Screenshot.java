/*
 * Builds the activity that the manifest names as launcher, saves the password dialog's window as a
 * PNG, and signs in with the password. It then builds whatever activity the launcher started and
 * saves that screen too.
 */
package com.zalsano.eftelingevents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app from the launcher activity of the manifest and saves what the screen
 * shows, the password prompt and then the home screen, as target/screen-login.png and
 * target/screen-home.png. Run: mvn -B test -Dtest=Screenshot
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Screenshot extends AppTest {

    @Test
    public void saveScreens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The class comes from the manifest's launch intent, so the pictures follow whichever
        // activity the manifest names.
        Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        FragmentActivity launcher = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup().get();
        idle();
        DialogFragment login = (DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag("login");
        // The login dialog has its own window; drawing the activity's window would leave it out.
        save(login.getDialog().getWindow().getDecorView(), "target/screen-login.png");
        ((EditText) login.getView().findViewById(R.id.pass)).setText("efteling2017");
        login.getView().findViewById(R.id.send).performClick();
        idle();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The home class is taken from the started intent, not written into the code.
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        idle();
        save(home.getWindow().getDecorView(), "target/screen-home.png");
    }

    private static void save(View view, String path) throws Exception {
        // The size comes from the layout that setup did; a view of width or height 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + path);
    }
}
