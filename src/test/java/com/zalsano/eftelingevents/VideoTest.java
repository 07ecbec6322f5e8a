/*
 * Checks the home video: start, stop and start again, passing the position to the full-screen
 * player and back. It also checks that closing the home screen ends its timer thread.
 */
package com.zalsano.eftelingevents;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.zalsano.eftelingevents.activities.MainActivity;
import com.zalsano.eftelingevents.activities.VideoInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends AppTest {

    /** Plays in the full-screen player, from where the home video was, and returns where it got. */
    private static Intent playFullScreen(MainActivity main, int endAt, boolean toTheEnd) {
        // The full-screen button starts the player for a result.
        main.findViewById(R.id.full).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        VideoInfoActivity player = Robolectric.buildActivity(VideoInfoActivity.class, request.intent).setup().get();
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        // The player starts where the home video was.
        assertEquals(((VideoView) main.findViewById(R.id.video_view)).getCurrentPosition(), video.getCurrentPosition());
        video.seekTo(endAt);
        if (toTheEnd) {
            // The completion listener is called by hand, as if the video had reached its end.
            shadowOf(video).getOnCompletionListener().onCompletion(null);
        }
        player.onBackPressed();
        // The result is handed back by hand with RESULT_OK, as the system would do on return.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        return shadowOf(player).getResultIntent();
    }

    @Test
    public void homeVideoPlaysPausesAndRoundTripsThroughFullScreen() {
        // Set before home() so the screen shows the video in place of the banner.
        config("showVideoOnHomeScreen", "true");
        MainActivity main = home().get();
        VideoView video = (VideoView) main.findViewById(R.id.video_view);
        assertEquals(View.GONE, main.findViewById(R.id.top_banner).getVisibility());
        assertEquals(View.VISIBLE, ((View) video.getParent()).getVisibility());
        main.findViewById(R.id.youtube_start).performClick();
        assertTrue(video.isPlaying());
        main.findViewById(R.id.stop).performClick();
        assertFalse(video.isPlaying());
        main.findViewById(R.id.start).performClick();
        assertTrue(video.isPlaying());

        video.seekTo(1500);
        // Started at 1500 and moved to 4000 in the player, the video comes back at 4000 and keeps
        // playing.
        assertEquals(4000, playFullScreen(main, 4000, false).getIntExtra("position", -1));
        assertEquals(4000, video.getCurrentPosition());
        assertTrue(video.isPlaying());

        // Played to the end, the position comes back as 0; the start button shows again and the
        // controls hide.
        assertEquals(0, playFullScreen(main, 9000, true).getIntExtra("position", -1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.youtube_start).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.video_buttons).getVisibility());
    }

    @Test
    public void leavingTheHomeScreenStopsItsProgressTimer() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> home = home();
        // Threads that were not there before home(), left as just those named like
        // java.util.Timer's default "Timer-N".
        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(before);
        timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        assertFalse(timers.isEmpty());
        home.pause().stop().destroy();
        // Destroying the screen must end each of its timer threads within the idleUntil deadline.
        idleUntil(() -> timers.stream().noneMatch(Thread::isAlive));
    }
}
