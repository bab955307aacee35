/*
 * Plays one video from the PHOTO_URL extra in a VideoView with an anchored MediaController.
 * Playback starts as soon as the source is set and is paused when the screen leaves the
 * foreground. Any menu item, including the up arrow, goes back.
 */
package com.brametor.android.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import com.brametor.android.R;

import java.io.File;

/**
 * Plays one chat or listing video (PHOTO_TYPE "chat_video") from PHOTO_URL, a web address or a
 * file path, with the standard media controls.
 */
public class ChatVideoViewerActivity extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_video_viewer);

        // getSupportActionBar() is null under a theme without an action bar. The failure is only
        // logged and the rest of onCreate still runs.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        } catch (Exception e) {
            e.printStackTrace();
        }

        videoView = (VideoView) findViewById(R.id.chat_video_view);
        // The controller is anchored to the video view so its play, pause and seek controls are
        // placed over it.
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        String url = getIntent().getStringExtra("PHOTO_URL");
        // With a null or empty extra no source is set and start is never called, so the view stays
        // empty.
        if (url != null && !url.equals("")) {
            // The same rule as the image viewer applies. A leading slash is a file path, wrapped
            // with Uri.fromFile. Anything else is parsed as a Uri string.
            if (url.startsWith("/")) {
                videoView.setVideoURI(Uri.fromFile(new File(url)));
            } else {
                videoView.setVideoURI(Uri.parse(url));
            }
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video pauses only if it is actually playing. Nothing restarts it on resume, so
        // playback continues only when the user presses play.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
