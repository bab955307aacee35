// Stand-in for Firebase App Indexing (com.google.firebase:firebase-appindexing, not served): a
// user action on a piece of content (type, name, URL).
package com.google.firebase.appindexing;

public final class Action {

    private final String type;
    private final String name;
    private final String url;

    /** Made by com.google.firebase.appindexing.builders.Actions. */
    public Action(String type, String name, String url) {
        this.type = type;
        this.name = name;
        this.url = url;
    }

    @Override
    public String toString() {
        return type + " \"" + name + "\" " + url;
    }
}
