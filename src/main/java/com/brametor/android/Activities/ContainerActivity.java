/*
 * Template for single-fragment screens. onCreate sets the shared host layout and caches the
 * application object in globV. It then calls the subclass hooks in a fixed order, getMyIntent,
 * init, setActionBar, so the later hooks can rely on what getMyIntent read. Finally it places
 * fragmentToBeReplaced() into fragment_host.
 */
package com.brametor.android.Activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.brametor.android.MyApplication;
import com.brametor.android.R;

/**
 * Base for screens that show one fragment. onCreate reads the intent (getMyIntent) before init and
 * setActionBar, which use what it read, and then places fragmentToBeReplaced(), if any, in the
 * container.
 */
public abstract class ContainerActivity extends AppCompatActivity {

    public MyApplication globV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // The cast requires the application class to be MyApplication; any other class throws
        // ClassCastException here.
        globV = (MyApplication) getApplicationContext();

        getMyIntent();
        init();
        setActionBar();

        Fragment fragment = fragmentToBeReplaced();
        // The replace is skipped on recreation, because the fragment manager restores the existing
        // fragment itself. Replacing again would throw away the restored fragment and its state.
        if (fragment != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_host, fragment)
                    .commit();
        }
    }

    /**
     * The fragment shown in the container, or null for none.
     */
    public abstract Fragment fragmentToBeReplaced();

    public abstract void init();

    public abstract void getMyIntent();

    public abstract void setActionBar();
}
