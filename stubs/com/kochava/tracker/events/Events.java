// Stand-in for the Kochava tracker: events sent by name.
package com.kochava.tracker.events;

import com.kochava.tracker.Tracker;

public final class Events {
    private static final Events INSTANCE = new Events();

    private Events() {}

    public static Events getInstance() {
        return INSTANCE;
    }

    public void send(String eventName) {
        Tracker.getInstance().log("event " + eventName);
    }

    public void sendWithString(String eventName, String eventData) {
        Tracker.getInstance().log("event " + eventName + " " + eventData);
    }
}
