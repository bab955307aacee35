/*
 * Holds one page of service requests as Jackson binds it from JSON: a link, an unread value, a
 * remaining-requests count and the list of RequestItems. Unknown JSON keys are dropped instead of
 * failing the bind.
 */
package com.brametor.android.model.retrieveServiceRequests;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestInfo implements Serializable {

    /**
     * Both are kept as text, so unread is a String here even though remainingRequests is an int.
     */
    String href,unread;
    int remainingRequests;
    ArrayList<RequestItems> items;

    public int getRemainingRequests() {
        return remainingRequests;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public ArrayList<RequestItems> getItems() {
        return items;
    }

    public void setItems(ArrayList<RequestItems> items) {
        this.items = items;
    }

    public void setRemainingRequests(int remainingRequests) {
        this.remainingRequests = remainingRequests;
    }

    public String getUnread() {
        return unread;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }
}
