/*
 * Holds one goods-list entry for Gson or for code that calls setGoodsId. goodsId stays null until
 * it is set, and toString prints it.
 */
package com.torrora.android.sdk.bean;

/**
 * One entry of the server's goods list (/v1/system/goodsList); goodsId is the store product id.
 */
public class GoodsData {

    private String goodsId;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    @Override
    public String toString() {
        return "GoodsData{goodsId=" + goodsId + "}";
    }
}
