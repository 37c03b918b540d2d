/*
 * Static helpers that build Android ad-selection objects: an empty AdSelectionConfig builder, an
 * impression-report request pairing a selection id with its config, and ActivityOptions with a
 * pending-intent background start mode set; noop does nothing.
 */
package app.almemex;

import android.adservices.adselection.AdSelectionConfig;
import android.adservices.adselection.ReportImpressionRequest;
import android.app.ActivityOptions;

public abstract class AdServicesFactory {
    public static AdSelectionConfig.Builder newAlmeMexConfigBuilder() {
        return new AdSelectionConfig.Builder();
    }

    public static ReportImpressionRequest newReportImpressionRequest(long almeMexId, AdSelectionConfig almeMexConfig) {
        return new ReportImpressionRequest(almeMexId, almeMexConfig);
    }

    public static void noop() {}

    public static ActivityOptions withBackgroundStartMode(ActivityOptions activityOptions) {
        return activityOptions.setPendingIntentBackgroundActivityStartMode(1);
    }
}
