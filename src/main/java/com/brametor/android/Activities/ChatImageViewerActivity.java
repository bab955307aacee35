/*
 * Shows one image full screen. The PHOTO_URL extra is loaded by Picasso into the single ImageView,
 * with default_loader shown until the image arrives. Any menu item, including the up arrow, just
 * goes back.
 */
package com.brametor.android.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

import com.brametor.android.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Full-screen view of one chat image (PHOTO_TYPE "chat_image"). PHOTO_URL is the image's web
 * address, or a file path for a picture that is still being sent.
 */
public class ChatImageViewerActivity extends AppCompatActivity {

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_image_viewer);

        // getSupportActionBar() returns null under a theme without an action bar. The catch then
        // only logs, and the screen opens without the up arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageView = (ImageView) findViewById(R.id.chat_image_view);

        String url = getIntent().getStringExtra("PHOTO_URL");
        // A null or empty extra starts no load at all, so the view stays blank with no
        // placeholder.
        if (url != null && !url.equals("")) {
            // A leading slash marks a local path, which is loaded as a File. Anything else is
            // handed to Picasso as an address string.
            if (url.startsWith("/")) {
                Picasso.with(this).load(new File(url)).placeholder(R.drawable.default_loader).into(imageView);
            } else {
                Picasso.with(this).load(url).placeholder(R.drawable.default_loader).into(imageView);
            }
        }
    }

    /**
     * The item is never inspected, so every menu item behaves like back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
