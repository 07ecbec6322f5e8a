/*
 * Checks the lost password form reached from the home buttons: the server's success and error
 * replies, no server at all, and that an empty field sends nothing.
 */
package com.zalsano.eftelingevents;

import android.view.View;

import com.zalsano.eftelingevents.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class LostPasswordTest extends AppTest {

    /**
     * Opens the form from the home pager and sends the address through it.
     */
    private static MainActivity openAndSend(String email) {
        MainActivity main = home().get();
        tap(main.findViewById(R.id.buttons_container), "Lost password");
        typeAndSend(main, "lost_password", R.id.email, email);
        return main;
    }

    @Test
    public void knownAddressShowsTheSuccessTextAndBackCloses() throws Exception {
        startApi();
        MainActivity main = openAndSend("anna@example.com");
        final View form = main.getSupportFragmentManager().findFragmentByTag("lost_password").getView();
        // The reply arrives on another thread, so the looper runs until the success text shows.
        idleUntil(() -> find(form, main.getString(R.string.lost_password_success)) != null);
        // On success the address input is hidden.
        assertEquals(View.GONE, form.findViewById(R.id.email_content).getVisibility());
        tap(form, "Back");
        // Back removes the form's fragment.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("lost_password").isAdded());
    }

    @Test
    public void unknownAddressShowsTheServersMessage() throws Exception {
        startApi();
        openAndSend("nobody@example.com");
        // The toast shows the server's own message for an unknown address.
        idleUntil(() -> "There is no account for nobody@example.com.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noServerShowsTheSnackBarAndAnEmptyFieldSendsNothing() throws Exception {
        int closedPort;
        // Opening and closing a socket gives a port that nothing listens on, so the request is
        // refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        config("apiBaseUrl", "http://localhost:" + closedPort + "/");
        // An empty address sends no request, so no network error appears.
        MainActivity main = openAndSend("");
        final View screen = main.getWindow().getDecorView();
        final String error = main.getString(R.string.networking_login_error);
        assertNull(find(screen, error));
        typeAndSend(main, "lost_password", R.id.email, "anna@example.com");
        // The same form with an address now sends, and the refused connection shows the snack bar.
        idleUntil(() -> find(screen, error) != null);
    }
}
