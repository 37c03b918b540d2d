// Stand-in for the Facebook SDK (com.facebook): routes activity results to login callbacks. The login stand-in answers its
// callback directly, so no activity result is ever consumed here.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {}

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
