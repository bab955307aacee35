// Stand-in for Firebase Cloud Messaging (firebase-messaging; served only as AndroidX-era builds):
// a push message: its data payload and, when it has one, its notification part. The extras of the
// Intent delivering it are the data; "gcm.notification.body" is the notification's body.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private static final String NOTIFICATION_PREFIX = "gcm.notification.";
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    RemoteMessage(Bundle extras) {
        String body = null;
        boolean hasNotification = false;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (key.startsWith(NOTIFICATION_PREFIX)) {
                    hasNotification = true;
                    if (key.equals(NOTIFICATION_PREFIX + "body")) {
                        body = value == null ? null : String.valueOf(value);
                    }
                } else if (value != null && !key.startsWith("google.") && !key.equals("from")
                        && !key.equals("collapse_key")) {
                    // Keys such as message_type, and gcm.-prefixed keys outside gcm.notification.,
                    // stay in the data here, whereas Firebase's getData() leaves them out.
                    data.put(key, String.valueOf(value));
                }
            }
        }
        notification = hasNotification ? new Notification(body) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
