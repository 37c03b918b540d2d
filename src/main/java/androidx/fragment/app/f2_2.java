package androidx.fragment.app;

import android.util.Log;

/** Logs a message made of two parts under a tag. */
public final class f2_2 {
    public static void g(String a, String b, String tag) {
        Log.d(tag, a + b);
    }
}
