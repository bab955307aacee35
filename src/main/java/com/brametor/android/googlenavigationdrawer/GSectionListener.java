/*
 * Single callback a drawer section invokes, passing itself when clicked.
 */
package com.brametor.android.googlenavigationdrawer;

public interface GSectionListener {
    public void onClick(GSection section);
}
