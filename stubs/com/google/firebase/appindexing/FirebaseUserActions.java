// Stand-in for the app indexing library's FirebaseUserActions: there is no indexing service here,
// so start and end only let Game's onStart and onStop run.
package com.google.firebase.appindexing;

public class FirebaseUserActions {
    private static final FirebaseUserActions INSTANCE = new FirebaseUserActions();

    public static FirebaseUserActions getInstance() {
        return INSTANCE;
    }

    public void start(Action action) {
    }

    public void end(Action action) {
    }
}
