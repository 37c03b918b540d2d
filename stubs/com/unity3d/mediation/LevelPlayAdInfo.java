// Stand-in for Unity LevelPlay: what an ad event is about.
package com.unity3d.mediation;

/**
 * An immutable record of unit id, format and placement; toString joins them in braces.
 */
public final class LevelPlayAdInfo {
    private final String adUnitId;
    private final String adFormat;
    private final String placementName;

    public LevelPlayAdInfo(String adUnitId, String adFormat, String placementName) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
        this.placementName = placementName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getPlacementName() {
        return placementName;
    }

    @Override
    public String toString() {
        return "LevelPlayAdInfo{" + adUnitId + ", " + adFormat + ", " + placementName + "}";
    }
}
