// Stand-in for Firebase Messaging: a received push message (its data as a map).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data != null ? data : Collections.emptyMap();
    }

    public Map<String, String> getData() {
        return data;
    }
}
