// Stand-in for the SolarEngine SDK (com.reyun.solar.engine): a custom event.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SECustomEventModel {
    private final String customEventName;
    private final JSONObject preProperties;
    private final JSONObject customProperties;

    public SECustomEventModel(String customEventName, JSONObject preProperties, JSONObject customProperties) {
        this.customEventName = customEventName;
        this.preProperties = preProperties;
        this.customProperties = customProperties;
    }

    @Override
    public String toString() {
        return "{" + customEventName + ", pre=" + preProperties + ", custom=" + customProperties + "}";
    }
}
