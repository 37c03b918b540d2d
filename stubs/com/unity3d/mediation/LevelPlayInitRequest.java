// Stand-in for Unity LevelPlay: the start-up request.
package com.unity3d.mediation;

/**
 * The builder keeps the app key, and the user id stays null unless withUserId is called.
 */
public final class LevelPlayInitRequest {
    private final String appKey;
    private final String userId;

    private LevelPlayInitRequest(Builder builder) {
        this.appKey = builder.appKey;
        this.userId = builder.userId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUserId() {
        return userId;
    }

    public static final class Builder {
        private final String appKey;
        private String userId;

        public Builder(String appKey) {
            this.appKey = appKey;
        }

        public Builder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public LevelPlayInitRequest build() {
            return new LevelPlayInitRequest(this);
        }
    }
}
