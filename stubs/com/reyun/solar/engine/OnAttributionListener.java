// Stand-in for the SolarEngine SDK (com.reyun.solar.engine): attribution results (there is no attribution service here, so none come).
package com.reyun.solar.engine;

import org.json.JSONObject;

public interface OnAttributionListener {
    void onAttributionSuccess(JSONObject attribution);

    void onAttributionFail(int errorCode);
}
