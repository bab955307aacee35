/*
 * Runs Google sign-in for subclasses. signInWithGplus launches the chooser with RC_SIGN_IN, and
 * onActivityResult picks out that request code and turns the returned intent into a
 * GoogleSignInResult. On success, handleSignInResult copies the account into the public
 * gPlusProfile fields and then calls the dismissDialog hook. The subclass must build
 * mGoogleApiClient before any sign-in or sign-out, and the connection callbacks here only log.
 * Every step prints and swallows its exceptions, so a failure leaves the screen as it was.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Base of the login-option screens (AccountOptionActivity and its subclasses): the Google sign-in
 * they share. A subclass builds mGoogleApiClient with this activity as its listener; after a
 * successful sign-in the gPlusProfile fields hold the account and dismissDialog() is called, where
 * the subclass sends them to the server (login or verification).
 */
public abstract class GoogleLoginActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "GoogleLoginActivity";
    /* Request code used to invoke sign in user interactions. */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Never assigned here; signOutFromGplus skips the call while it is null or not connected.
     */
    public GoogleApiClient mGoogleApiClient;

    /**
     * Filled from the signed-in account, in the order callApi takes them: name, profile URL (always
     * empty), ID, email, image.
     */
    public String gPlusProfileName, gPlusProfileUrl, gPlusProfileID, gPlusProfileEmail, gPlusProfileImage;

    /**
     * Opens the Google account chooser. The answer comes back in onActivityResult.
     */
    public void signInWithGplus() {
        try {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            // RC_SIGN_IN is how onActivityResult tells this answer apart from other results the
            // subclass asks for.
            startActivityForResult(signInIntent, RC_SIGN_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs the Google account out of this client, so the next sign-in shows the chooser again.
     */
    public void signOutFromGplus() {
        try {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(mGoogleApiClient);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once a sign-in succeeded and the gPlusProfile fields are set.
     */
    public void dismissDialog() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to super first; only RC_SIGN_IN is decoded here.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            try {
                // Any exception while decoding or handling the result is printed, and the sign-in
                // is dropped without calling dismissDialog.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a successful result is handled; a cancelled or failed sign-in leaves the fields as they
     * were. A missing photo is stored as an empty string.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            gPlusProfileName = acct.getDisplayName();
            if (acct.getPhotoUrl() != null) {
                gPlusProfileImage = acct.getPhotoUrl().toString();
            } else {
                gPlusProfileImage = "";
            }
            gPlusProfileEmail = acct.getEmail();
            gPlusProfileUrl = "";
            gPlusProfileID = acct.getId();
            // Called only after every field is set, so the subclass reads a complete profile.
            dismissDialog();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The connection callbacks only log; they drive no sign-in step.
        Log.d(TAG, "onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended: " + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "onConnection failed: " + connectionResult.getErrorCode());
    }
}
