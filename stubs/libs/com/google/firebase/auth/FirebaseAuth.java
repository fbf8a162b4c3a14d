// Stand-in for Firebase Auth, which no reachable registry serves (see README). It checks no
// account: any e-mail with a password signs in, on this device only.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs in and returns the user, or returns null when the e-mail or the password is empty.
     */
    public FirebaseUser signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return null;
        }
        currentUser = new FirebaseUser(email);
        return currentUser;
    }
}
