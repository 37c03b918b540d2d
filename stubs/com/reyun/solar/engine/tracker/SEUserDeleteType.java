// Stand-in for the SolarEngine SDK (com.reyun.solar.engine): which user data to delete.
package com.reyun.solar.engine.tracker;

public enum SEUserDeleteType {
    DELETE_BY_ACCOUNTID,
    DELETE_BY_VISITORID
}
