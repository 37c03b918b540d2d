// Stand-in for the NP security library: its per-Activity protection hook does nothing here.
package np;

import android.app.Activity;

public final class NPSecureUtils {
    private NPSecureUtils() {}

    public static void s(Activity activity) {
    }
}
