// Stand-in for Unity LevelPlay: a banner view; loads asynchronously and then shows a plain label.
package com.unity3d.mediation.banner;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;

import standin.AdScreen;

public class LevelPlayBannerAdView extends FrameLayout {
    private final String adUnitId;
    private final Config config;
    private LevelPlayBannerAdViewListener listener;

    public LevelPlayBannerAdView(Context context, String adUnitId, Config config) {
        super(context);
        this.adUnitId = adUnitId;
        this.config = config;
        setMinimumHeight((int) (config.adSize.getHeight() * context.getResources().getDisplayMetrics().density));
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdScreen.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                if (listener != null) listener.onAdLoadFailed(new LevelPlayAdError(adUnitId, 1, "Invalid ad unit id"));
                return;
            }
            LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId, "banner", config.placementName);
            // Filled once and never refreshed here; LevelPlay banners reload on a refresh interval
            // set on its server.
            AdScreen.fillBanner(this, "Ad " + adUnitId);
            if (listener != null) {
                listener.onAdLoaded(info);
                listener.onAdDisplayed(info);
            }
            LevelPlay.standInImpression(info);
        });
    }

    public static final class Config {
        final LevelPlayAdSize adSize;
        final String placementName;

        private Config(Builder builder) {
            this.adSize = builder.adSize;
            this.placementName = builder.placementName;
        }

        public static final class Builder {
            private LevelPlayAdSize adSize = LevelPlayAdSize.BANNER;
            private String placementName;

            public Builder setAdSize(LevelPlayAdSize adSize) {
                this.adSize = adSize;
                return this;
            }

            public Builder setPlacementName(String placementName) {
                this.placementName = placementName;
                return this;
            }

            public Config build() {
                return new Config(this);
            }
        }
    }
}
