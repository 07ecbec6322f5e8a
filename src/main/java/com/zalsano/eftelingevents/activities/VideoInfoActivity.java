package com.zalsano.eftelingevents.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zalsano.eftelingevents.R;

/**
 * Plays the home video full screen from extra "id" (a position in ms). Back returns the position
 * reached in extra "position", 0 once the video has played to its end.
 */
public class VideoInfoActivity extends AppCompatActivity {
    private VideoView videoView;
    private boolean completed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.masquerade_food));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                completed = true;
            }
        });
        videoView.seekTo(getIntent().getIntExtra("id", 0));
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra("position", completed ? 0 : videoView.getCurrentPosition()));
        super.onBackPressed();
    }
}
