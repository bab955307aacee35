/*
 * Connects the activity to its layout: the constructor fills four view fields in the target from
 * the source view by id, and unbind clears them again.
 */
package com.brametor.android.Activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brametor.android.R;

public class SponsorItemActivity_ViewBinding<T extends SponsorItemActivity> implements Unbinder {
    protected T target;

    public SponsorItemActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails at bind time if the id is missing or has the wrong type; the quoted
        // field name labels that error.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
        target.buyButton = Utils.findRequiredViewAsType(source, R.id.buyButton, "field 'buyButton'", Button.class);
        target.background = Utils.findRequiredViewAsType(source, R.id.pro_background, "field 'background'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.webView = null;
        target.buyButton = null;
        target.background = null;
        this.target = null;
    }
}
