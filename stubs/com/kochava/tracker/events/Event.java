// Stand-in for the Kochava tracker: an event being built; send() hands it to the tracker.
package com.kochava.tracker.events;

import com.kochava.tracker.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public final class Event {
    private final String eventName;
    private final JSONObject data = new JSONObject();

    private Event(String eventName) {
        this.eventName = eventName;
    }

    public static Event buildWithEventType(EventTypeApi eventType) {
        return new Event(eventType.getEventName());
    }

    public static Event buildWithEventName(String eventName) {
        return new Event(eventName);
    }

    private Event put(String key, Object value) {
        if (key != null) {
            try {
                data.put(key, value);
            } catch (JSONException e) {
                // a non-finite number is dropped
            }
        }
        return this;
    }

    public Event setName(String name) {
        return put("name", name);
    }

    public Event setPrice(double price) {
        return put("price", price);
    }

    public Event setCurrency(String currency) {
        return put("currency", currency);
    }

    public Event setGooglePlayReceipt(String receiptData, String receiptDataSignature) {
        put("receipt_data", receiptData);
        return put("receipt_data_signature", receiptDataSignature);
    }

    public Event setCustomStringValue(String key, String value) {
        return put(key, value);
    }

    public Event setCustomBoolValue(String key, boolean value) {
        return put(key, value);
    }

    public Event setCustomNumberValue(String key, double value) {
        return put(key, value);
    }

    public void send() {
        Tracker.getInstance().log("event " + eventName + " " + data);
    }
}
