// Stand-in for the app indexing library's Action: there is no indexing service here.
package com.google.firebase.appindexing;

public class Action {
}
