// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served): email and
// password accounts kept in this process. The first sign-in with an email creates its account;
// later sign-ins must give the same password. The signed-in user stays until signOut().
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        String key = email.trim().toLowerCase();
        String known = passwords.get(key);
        if (known == null) {
            // An unknown email is accepted here, while the library fails such a sign-in with
            // FirebaseAuthInvalidUserException.
            passwords.put(key, password);
        } else if (!known.equals(password)) {
            // A plain FirebaseException, where the library gives
            // FirebaseAuthInvalidCredentialsException.
            return Tasks.forException(new FirebaseException(
                    "The password is invalid or the user does not have a password."));
        }
        currentUser = new FirebaseUser(key);
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
