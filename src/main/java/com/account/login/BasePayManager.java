/*
 * Keeps the pay channel's current order and role, plus a lookup of orders by SDK order number, for
 * the subclasses' purchase flow. startPayment sets the current order. setCurrentOrderId or
 * saveOrderInfo then files it in the map, so a later purchase result can find it by the order
 * number it carries. removeOrder drops it once it is finished. The fields are volatile and the map
 * concurrent, so billing callbacks on other threads see the latest values.
 */
package com.account.login;

import android.app.Activity;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The orders of a pay channel. The current order is the one the game started last (or the one
 * a pending purchase belongs to); each order is also kept under the SDK's order number, which
 * Google Play hands back as the purchase's obfuscatedProfileId, until it is finished.
 */
public abstract class BasePayManager {
    /**
     * Every put, get and remove checks for null first, because ConcurrentHashMap rejects null keys
     * with a NullPointerException.
     */
    private final Map<String, QGOrderInfo> orders = new ConcurrentHashMap<>();
    private volatile QGOrderInfo currentOrder;
    private volatile QGRoleInfo roleInfo;
    private volatile String currentOrderId = "";

    public void startPayment(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo) {
        this.currentOrder = orderInfo;
        this.roleInfo = roleInfo;
        // Cleared so the previous order's number is not paired with the new order before
        // setCurrentOrderId runs.
        this.currentOrderId = "";
    }

    public QGOrderInfo getCurrentOrder() {
        return currentOrder;
    }

    public QGOrderInfo getOrderInfo() {
        return currentOrder;
    }

    public QGOrderInfo getCurrentOrderInfo() {
        return currentOrder;
    }

    public QGRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public String getCurrentOrderId() {
        return currentOrderId;
    }

    /** The SDK's order number of the current order; the order is kept under it. */
    public void setCurrentOrderId(String orderId) {
        // Null becomes "", so getCurrentOrderId never returns null. If no order is current yet,
        // only the number is kept and nothing enters the map.
        currentOrderId = orderId == null ? "" : orderId;
        QGOrderInfo order = currentOrder;
        if (orderId != null && !orderId.isEmpty() && order != null) {
            orders.put(orderId, order);
        }
    }

    /** Makes the order current and keeps it under its order number. */
    public void saveOrderInfo(QGOrderInfo orderInfo) {
        if (orderInfo == null) return;
        currentOrder = orderInfo;
        String orderNo = orderInfo.getQkOrderNo();
        if (orderNo != null && !orderNo.isEmpty()) {
            orders.put(orderNo, orderInfo);
        }
    }

    public QGOrderInfo findOrderInfo(String orderId) {
        return orderId == null ? null : orders.get(orderId);
    }

    public QGOrderInfo getOrder(String orderId) {
        return findOrderInfo(orderId);
    }

    public QGOrderInfo getOrderInfo(String orderId) {
        return findOrderInfo(orderId);
    }

    public void removeOrder(String orderId) {
        if (orderId != null) {
            orders.remove(orderId);
        }
    }

    public void removeOrderInfo(String orderId) {
        removeOrder(orderId);
    }

    public void clearOrder(String orderId) {
        removeOrder(orderId);
    }
}
