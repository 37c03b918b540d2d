// Stand-in for the SolarEngine SDK (com.reyun.solar.engine): the start-up settings.
package com.reyun.solar.engine;

public class SolarEngineConfig {
    final boolean logEnabled;
    final String fbAppId;
    final boolean debugModel;
    OnAttributionListener attributionListener;

    private SolarEngineConfig(Builder builder) {
        this.logEnabled = builder.logEnabled;
        this.fbAppId = builder.fbAppId;
        this.debugModel = builder.debugModel;
    }

    public void setOnAttributionListener(OnAttributionListener listener) {
        this.attributionListener = listener;
    }

    public static class Builder {
        private boolean logEnabled;
        private String fbAppId;
        private boolean debugModel;

        public Builder logEnabled() {
            this.logEnabled = true;
            return this;
        }

        public Builder setFbAppID(String fbAppId) {
            this.fbAppId = fbAppId;
            return this;
        }

        public Builder isDebugModel(boolean debugModel) {
            this.debugModel = debugModel;
            return this;
        }

        public SolarEngineConfig build() {
            return new SolarEngineConfig(this);
        }
    }
}
