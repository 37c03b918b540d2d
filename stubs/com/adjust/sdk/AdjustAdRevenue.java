// Stand-in for Adjust: an ad revenue record.
package com.adjust.sdk;

public class AdjustAdRevenue {
    final String source;
    Double revenue;
    String currency;
    String adRevenueNetwork;
    String adRevenueUnit;
    String adRevenuePlacement;
    Integer adImpressionsCount;

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setAdRevenueNetwork(String adRevenueNetwork) {
        this.adRevenueNetwork = adRevenueNetwork;
    }

    public void setAdRevenueUnit(String adRevenueUnit) {
        this.adRevenueUnit = adRevenueUnit;
    }

    public void setAdRevenuePlacement(String adRevenuePlacement) {
        this.adRevenuePlacement = adRevenuePlacement;
    }

    public void setAdImpressionsCount(Integer adImpressionsCount) {
        this.adImpressionsCount = adImpressionsCount;
    }

    @Override
    public String toString() {
        return "AdjustAdRevenue{source=" + source + ", revenue=" + revenue + " " + currency
                + ", network=" + adRevenueNetwork + ", unit=" + adRevenueUnit
                + ", placement=" + adRevenuePlacement + ", impressions=" + adImpressionsCount + "}";
    }
}
