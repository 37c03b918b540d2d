// Stand-in for Play Games Services v2: an event and its count.
package com.google.android.gms.games.event;

public class Event {
    private final String eventId;
    private final long value;

    public Event(String eventId, long value) {
        this.eventId = eventId;
        this.value = value;
    }

    public String getEventId() {
        return eventId;
    }

    public long getValue() {
        return value;
    }
}
