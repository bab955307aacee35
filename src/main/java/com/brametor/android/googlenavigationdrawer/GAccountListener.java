/*
 * Callback contract for a navigation drawer, raised when an account is opened or the drawer opens.
 */
package com.brametor.android.googlenavigationdrawer;

public interface GAccountListener {
    public void onAccountOpening(GAccount account);
    public void onDrawerOpening();
}
