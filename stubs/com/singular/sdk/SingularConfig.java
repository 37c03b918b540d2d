// Stand-in for the Singular SDK: the start-up settings.
package com.singular.sdk;

import android.content.Intent;

public class SingularConfig {
    final String apiKey;
    final String secret;
    Intent linkIntent;
    SingularLinkHandler linkHandler;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    public SingularConfig withSingularLink(Intent intent, SingularLinkHandler handler) {
        this.linkIntent = intent;
        this.linkHandler = handler;
        return this;
    }
}
