// Stand-in for Play Games Services v2: event counts, kept in memory.
package com.google.android.gms.games;

import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class EventsClient {
    static final EventsClient INSTANCE = new EventsClient();
    private final Map<String, Long> counts = new TreeMap<>();

    private EventsClient() {}

    public synchronized Task<AnnotatedData<EventBuffer>> load(boolean forceReload) {
        // Only events that were incremented are listed, while the real client returns every event
        // defined for the game.
        return loadByIds(forceReload, counts.keySet().toArray(new String[0]));
    }

    public synchronized Task<AnnotatedData<EventBuffer>> loadByIds(boolean forceReload, String... eventIds) {
        List<Event> events = new ArrayList<>();
        for (String id : eventIds) {
            Long value = counts.get(id);
            events.add(new Event(id, value == null ? 0 : value));
        }
        return Tasks.forResult(new AnnotatedData<>(new EventBuffer(events)));
    }

    public synchronized void increment(String eventId, int incrementAmount) {
        Long value = counts.get(eventId);
        counts.put(eventId, (value == null ? 0 : value) + incrementAmount);
    }
}
