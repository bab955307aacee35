// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served): the
// result of a successful sign-in.
package com.google.firebase.auth;

/**
 * Carries no user, unlike the library's AuthResult.
 */
public interface AuthResult {
}
