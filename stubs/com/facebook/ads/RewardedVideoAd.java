// Stand-in for Meta Audience Network (com.facebook.ads): a rewarded video; the game shows it after load.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAdStandIn {
    public RewardedVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        load(config.listener);
    }

    @Override
    void onShown() {
        if (listener != null) listener.onLoggingImpression(this);
    }

    @Override
    void onClosed() {
        // Every close reports the video as completed and then closed, unlike Audience Network,
        // which calls onRewardedVideoCompleted only when the video plays to its end.
        if (listener instanceof RewardedVideoAdListener) {
            ((RewardedVideoAdListener) listener).onRewardedVideoCompleted();
            ((RewardedVideoAdListener) listener).onRewardedVideoClosed();
        }
    }

    public static final class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener);
        }
    }

    public static final class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }
}
