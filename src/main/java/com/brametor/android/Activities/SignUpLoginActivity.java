package com.brametor.android.Activities;

/**
 * The sign-up / log-in screen that guests and signed-out users are sent to. It is LoginActivity2
 * (email, Facebook and Google log-in, with the link to SignupActivity) under the name these
 * callers use.
 */
public class SignUpLoginActivity extends LoginActivity2 {
}
