package com.brametor.android.googlenavigationdrawer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

/**
 * One entry of the drawer: a title and icon that either start an activity (Intent target) or show
 * a fragment in the drawer's content area (Fragment target). Taps are passed to the listener. A
 * notification count above 0 is shown as a badge on the row.
 */
public class GSection {

    private final String title;
    private final Drawable icon;
    private final Intent targetIntent;
    private final Fragment targetFragment;
    private GSectionListener listener;
    private int notifications = 0;
    private View view;
    private TextView notificationView;

    public GSection(String title, Drawable icon, Intent target) {
        this.title = title;
        this.icon = icon;
        this.targetIntent = target;
        this.targetFragment = null;
    }

    public GSection(String title, Drawable icon, Fragment target) {
        this.title = title;
        this.icon = icon;
        this.targetIntent = null;
        this.targetFragment = target;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Intent getTargetIntent() {
        return targetIntent;
    }

    public Fragment getTargetFragment() {
        return targetFragment;
    }

    public void setOnClickListener(GSectionListener listener) {
        this.listener = listener;
    }

    /**
     * The row built for this section, and the badge text inside it.
     */
    void setView(View view, TextView notificationView) {
        this.view = view;
        this.notificationView = notificationView;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(GSection.this);
                }
            }
        });
        setNotifications(notifications);
    }

    public View getView() {
        return view;
    }

    public int getNotifications() {
        return notifications;
    }

    /**
     * Shows count on the badge; 0 or less hides it. Counts above 99 read "99+".
     */
    public void setNotifications(int count) {
        this.notifications = count;
        if (notificationView != null) {
            if (count > 0) {
                notificationView.setText(count > 99 ? "99+" : String.valueOf(count));
                notificationView.setVisibility(View.VISIBLE);
            } else {
                notificationView.setVisibility(View.GONE);
            }
        }
    }
}
