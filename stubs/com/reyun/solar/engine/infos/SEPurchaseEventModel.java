// Stand-in for the SolarEngine SDK (com.reyun.solar.engine): a purchase event.
package com.reyun.solar.engine.infos;

import org.json.JSONObject;

public class SEPurchaseEventModel {
    private final String orderId;
    private final Double payAmount;
    private final String currencyType;
    private final String payType;
    private final String productId;
    private final String productName;
    private final int productNum;
    private final int payStatus;
    private final String failReason;
    private final JSONObject customProperties;

    public SEPurchaseEventModel(String orderId, Double payAmount, String currencyType, String payType,
                                String productId, String productName, int productNum, int payStatus,
                                String failReason, JSONObject customProperties) {
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.currencyType = currencyType;
        this.payType = payType;
        this.productId = productId;
        this.productName = productName;
        this.productNum = productNum;
        this.payStatus = payStatus;
        this.failReason = failReason;
        this.customProperties = customProperties;
    }

    @Override
    public String toString() {
        return "{order=" + orderId + ", amount=" + payAmount + " " + currencyType + ", payType=" + payType
                + ", product=" + productId + " " + productName + " x" + productNum + ", status=" + payStatus
                + ", fail=" + failReason + ", custom=" + customProperties + "}";
    }
}
