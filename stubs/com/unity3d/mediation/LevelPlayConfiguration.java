// Stand-in for Unity LevelPlay: the configuration handed back by start-up.
package com.unity3d.mediation;

public final class LevelPlayConfiguration {
    private final boolean adQualityEnabled;

    public LevelPlayConfiguration(boolean adQualityEnabled) {
        this.adQualityEnabled = adQualityEnabled;
    }

    public boolean isAdQualityEnabled() {
        return adQualityEnabled;
    }
}
