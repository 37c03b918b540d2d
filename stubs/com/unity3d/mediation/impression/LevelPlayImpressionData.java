// Stand-in for Unity LevelPlay: the data of one impression.
package com.unity3d.mediation.impression;

/**
 * Built directly from six values, with revenue a nullable Double that getRevenue returns as
 * stored.
 */
public final class LevelPlayImpressionData {
    private final String mediationAdUnitId;
    private final String adFormat;
    private final String placement;
    private final String adNetwork;
    private final String instanceName;
    private final Double revenue;

    public LevelPlayImpressionData(String mediationAdUnitId, String adFormat, String placement,
                                   String adNetwork, String instanceName, Double revenue) {
        this.mediationAdUnitId = mediationAdUnitId;
        this.adFormat = adFormat;
        this.placement = placement;
        this.adNetwork = adNetwork;
        this.instanceName = instanceName;
        this.revenue = revenue;
    }

    public String getMediationAdUnitId() {
        return mediationAdUnitId;
    }

    public String getAdFormat() {
        return adFormat;
    }

    public String getPlacement() {
        return placement;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public Double getRevenue() {
        return revenue;
    }
}
