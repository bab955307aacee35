// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, not served):
// builds common user actions.
package com.google.firebase.appindexing.builders;

import com.google.firebase.appindexing.Action;

public class Actions {

    private Actions() {
    }

    public static Action newView(String name, String url) {
        return new Action("ViewAction", name, url);
    }
}
