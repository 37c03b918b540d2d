/*
 * Carries one order from the game into the payment flow. The game fills its own fields through
 * setters, the SDK fills qkOrderNo, googlePrice and googleCurrency, and payType changes only
 * through changeType. Because changeType checks goodsId when it is called, setGoodsId must come
 * before it. An order that is refused keeps its earlier payType, which is 0 for a new object.
 * toString prints every field, extrasParams included.
 */
package com.torrora.android.sdk.bean;

import exceptions.ChangeTypeException;

/**
 * An order as the game places it: its own order id (productOrderId), the store product
 * (goodsId, orderSubject), the amount and currency it suggests, and extra data handed back on
 * success. skuType is "subs" for a subscription, anything else for a one-time product.
 * The SDK fills in qkOrderNo (its own order number), the store's price and currency, and the
 * pay type the order goes through.
 */
public class QGOrderInfo {

    /**
     * The game's own id; the refusal message in changeType quotes it so a failed order can be
     * traced.
     */
    private String productOrderId;

    private String qkOrderNo;

    private String goodsId;

    private String orderSubject;

    /**
     * The game's suggested amount, in suggestCurrency; the store's price is kept apart in
     * googlePrice and googleCurrency.
     */
    private double doubleAmount;

    private String suggestCurrency;

    private String extrasParams;

    private String skuType;

    /**
     * Stays 0.0 until the SDK fills in the store price, so it never overwrites doubleAmount.
     */
    private double googlePrice;

    private String googleCurrency;

    /**
     * No setter exists and changeType is the only writer, so a new order reads 0 here until a type
     * is accepted.
     */
    private int payType;

    /**
     * Sends the order through pay type `type` (30: Google Play). A store payment needs the
     * product id, so an order without goodsId is refused.
     */
    public void changeType(int type) throws ChangeTypeException {
        // Example: with goodsId null or "", changeType(30) throws before the assignment below, so
        // payType keeps its earlier value. The message names productOrderId and the refused type.
        if (goodsId == null || goodsId.isEmpty()) {
            throw new ChangeTypeException("order " + productOrderId + " has no goodsId for pay type " + type);
        }
        payType = type;
    }

    public int getPayType() {
        return payType;
    }

    public String getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(String productOrderId) {
        this.productOrderId = productOrderId;
    }

    public String getQkOrderNo() {
        return qkOrderNo;
    }

    public void setQkOrderNo(String qkOrderNo) {
        this.qkOrderNo = qkOrderNo;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getOrderSubject() {
        return orderSubject;
    }

    public void setOrderSubject(String orderSubject) {
        this.orderSubject = orderSubject;
    }

    public double getDoubleAmount() {
        return doubleAmount;
    }

    public void setDoubleAmount(double doubleAmount) {
        this.doubleAmount = doubleAmount;
    }

    public String getSuggestCurrency() {
        return suggestCurrency;
    }

    public void setSuggestCurrency(String suggestCurrency) {
        this.suggestCurrency = suggestCurrency;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public double getGooglePrice() {
        return googlePrice;
    }

    public void setGooglePrice(double googlePrice) {
        this.googlePrice = googlePrice;
    }

    public String getGoogleCurrency() {
        return googleCurrency;
    }

    public void setGoogleCurrency(String googleCurrency) {
        this.googleCurrency = googleCurrency;
    }

    @Override
    public String toString() {
        return "QGOrderInfo{productOrderId=" + productOrderId + ", qkOrderNo=" + qkOrderNo + ", goodsId=" + goodsId
                + ", orderSubject=" + orderSubject + ", doubleAmount=" + doubleAmount + ", suggestCurrency=" + suggestCurrency
                + ", extrasParams=" + extrasParams + ", skuType=" + skuType + ", googlePrice=" + googlePrice
                + ", googleCurrency=" + googleCurrency + ", payType=" + payType + "}";
    }
}
