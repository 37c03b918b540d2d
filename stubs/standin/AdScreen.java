// Stand-in helper shared by the ad SDK stand-ins (Google Mobile Ads, AppLovin MAX, LevelPlay,
// Audience Network): posts ad events to the main thread and shows a plain full-screen or banner view.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class AdScreen {
    /** A shown full-screen ad closes itself after this time, or earlier when tapped. */
    public static final long CLOSE_AFTER_MS = 3000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdScreen() {}

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    /**
     * Shows a plain full-screen view for the ad; onShown runs once it is on screen, onClosed once
     * it is gone. Returns false (and runs neither) when the activity cannot show it.
     */
    public static boolean show(Activity activity, String label, Runnable onShown, Runnable onClosed) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(activity);
        view.setText(label);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(d -> onClosed.run());
        dialog.show();
        onShown.run();
        MAIN.postDelayed(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }, CLOSE_AFTER_MS);
        return true;
    }

    /** Puts a plain label into a banner container. */
    public static void fillBanner(ViewGroup banner, String label) {
        banner.removeAllViews();
        TextView view = new TextView(banner.getContext());
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        banner.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
