// Stand-in for the Kochava tracker: the standard event types.
package com.kochava.tracker.events;

public final class EventType implements EventTypeApi {
    /**
     * Only two types here; Kochava's EventType defines many more.
     */
    public static final EventType PURCHASE = new EventType("Purchase");
    public static final EventType REGISTRATION_COMPLETE = new EventType("Registration Complete");

    private final String eventName;

    private EventType(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public String toString() {
        return eventName;
    }
}
