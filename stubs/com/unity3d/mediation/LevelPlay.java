// Stand-in for Unity LevelPlay: SDK start-up and impression listeners. Start-up succeeds on the main thread
// when an app key is given and fails without one.
package com.unity3d.mediation;

import android.content.Context;
import android.text.TextUtils;

import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdScreen;

public final class LevelPlay {
    private static final List<LevelPlayImpressionDataListener> IMPRESSION_LISTENERS = new CopyOnWriteArrayList<>();

    private LevelPlay() {}

    public static void init(Context context, LevelPlayInitRequest initRequest, LevelPlayInitListener listener) {
        AdScreen.post(() -> {
            if (TextUtils.isEmpty(initRequest.getAppKey())) {
                listener.onInitFailed(new LevelPlayInitError(1, "Missing app key"));
            } else {
                listener.onInitSuccess(new LevelPlayConfiguration(false));
            }
        });
    }

    public static void addImpressionDataListener(LevelPlayImpressionDataListener listener) {
        IMPRESSION_LISTENERS.add(listener);
    }

    /** Stand-in only: called by the ad stand-ins when an ad is displayed. */
    public static void standInImpression(LevelPlayAdInfo info) {
        // Network and instance are fixed strings and revenue is always 0.0 here; LevelPlay reports
        // the serving network and the estimated revenue.
        LevelPlayImpressionData data = new LevelPlayImpressionData(info.getAdUnitId(), info.getAdFormat(),
                info.getPlacementName(), "stand-in", "stand-in", 0.0);
        for (LevelPlayImpressionDataListener listener : IMPRESSION_LISTENERS) {
            listener.onImpressionSuccess(data);
        }
    }
}
