/*
 * Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage. Not the real library: a
 * message's sender, data payload and (when it has a body) notification. The public constructor is
 * how the host side hands a message in.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String from, Map<String, String> data, String body) {
        this.from = from;
        this.data = Collections.unmodifiableMap(data != null ? new HashMap<String, String>(data)
                : new HashMap<String, String>());
        this.notification = body != null ? new Notification(body) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Null when the message has no notification body. */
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
