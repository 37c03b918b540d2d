/*
 * Holds one store product's id, texts and price for the game, filled by setters with no checks, so
 * nothing keeps price, currency and microsPrice in agreement. Example: a price shown as "$1.99" in
 * USD comes with microsPrice 1990000, since 1.99 × 1,000,000 = 1,990,000. toString leaves out
 * productDesc.
 */
package com.torrora.android.sdk.bean;

/**
 * A store product as handed to the game. price is the store's formatted price text,
 * microsPrice the same amount in millionths of the currency unit (0 when unknown).
 */
public class StoreSku {

    private String productId;

    private String productName;

    private String productDesc;

    private String price;

    private String currency;

    /**
     * An int would overflow above 2147 units (2,147,483,647 micros); a long holds any store price
     * exactly.
     */
    private long microsPrice;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getMicrosPrice() {
        return microsPrice;
    }

    public void setMicrosPrice(long microsPrice) {
        this.microsPrice = microsPrice;
    }

    @Override
    public String toString() {
        return "StoreSku{productId=" + productId + ", productName=" + productName + ", price=" + price
                + ", currency=" + currency + ", microsPrice=" + microsPrice + "}";
    }
}
