// Stand-in for AppLovin MAX: the (here empty) user segments.
package com.applovin.mediation;

public final class MaxSegmentCollection {
    private MaxSegmentCollection() {}

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        public MaxSegmentCollection build() {
            return new MaxSegmentCollection();
        }
    }
}
