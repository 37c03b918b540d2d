// Stand-in for the SolarEngine SDK (com.reyun.solar.engine): an order event.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEOrderEventModel {
    private final String orderId;
    private final Double payAmount;
    private final String currencyType;
    private final String payType;
    private final String status;
    private final JSONObject customProperties;

    public SEOrderEventModel(String orderId, Double payAmount, String currencyType, String payType,
                             String status, JSONObject customProperties) {
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.currencyType = currencyType;
        this.payType = payType;
        this.status = status;
        this.customProperties = customProperties;
    }

    @Override
    public String toString() {
        return "{order=" + orderId + ", amount=" + payAmount + " " + currencyType + ", payType=" + payType
                + ", status=" + status + ", custom=" + customProperties + "}";
    }
}
