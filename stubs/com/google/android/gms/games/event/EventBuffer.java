// Stand-in for Play Games Services v2: loaded events.
package com.google.android.gms.games.event;

import java.util.List;

public class EventBuffer {
    private final List<Event> events;

    public EventBuffer(List<Event> events) {
        this.events = events;
    }

    public int getCount() {
        return events.size();
    }

    public Event get(int position) {
        return events.get(position);
    }
}
