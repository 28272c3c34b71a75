// Stand-in for the app indexing library's Actions: there is no indexing service here.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public class Actions {
    public static Action newView(String name, String url) {
        return new Action();
    }
}
