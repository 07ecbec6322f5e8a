/*
 * Checks the home decor: a resume fetches it from the stub server and rebuilds the screen, and
 * back cancels an update still running before it leaves.
 */
package com.zalsano.eftelingevents;

import android.widget.Button;
import android.widget.ImageView;

import com.zalsano.eftelingevents.activities.MainActivity;
import com.zalsano.eftelingevents.core.UpdateNetworkingController;

import org.junit.Test;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DecorTest extends AppTest {

    @Test
    public void resumeFetchesTheDecorAndRebuildsTheScreen() throws Exception {
        // The stub must be running before home() so the update sent by the resume reaches it.
        startApi();
        final MainActivity main = home().get();
        final Button tags = (Button) main.findViewById(R.id.main_tags);
        // Waits until the tag button shows the server's text, the sign that the rebuilt screen is
        // in place.
        idleUntil(() -> "Find by tag".contentEquals(tags.getText()));
        // The banner is now the file the server sent: 64 x 20 instead of the seed's 64 x 16.
        android.graphics.drawable.Drawable banner = ((ImageView) main.findViewById(R.id.top_banner)).getDrawable();
        // Integer division: a 64 x 20 banner gives 3, while the seed's 64 x 16 would give 4.
        assertEquals(3, banner.getIntrinsicWidth() / banner.getIntrinsicHeight());
        assertTrue(find(main.findViewById(R.id.buttons_container), "Agenda") != null);
    }

    @Test
    public void backCancelsTheRunningUpdateThenLeaves() throws Exception {
        // The socket listens but never accepts or answers, so the update request hangs and stays
        // in progress.
        try (ServerSocket silent = new ServerSocket(0)) {
            config("apiBaseUrl", "http://localhost:" + silent.getLocalPort() + "/");
            MainActivity main = home().get();
            assertTrue(UpdateNetworkingController.getInstance().isInProgress());
            // The first back only cancels the running update and keeps the screen open.
            main.onBackPressed();
            assertFalse(main.isFinishing());
            assertFalse(UpdateNetworkingController.getInstance().isInProgress());
            // With nothing left running, the second back finishes the activity.
            main.onBackPressed();
            assertTrue(main.isFinishing());
        }
    }
}
