// Stand-in for the LINE SDK: builds the API client of a channel.
package com.linecorp.linesdk.api;

import android.content.Context;

public class LineApiClientBuilder {
    public LineApiClientBuilder(Context context, String channelId) {
    }

    /**
     * The built client ignores the context and channel id, and its logout does nothing. The LINE
     * SDK's logout revokes the token over the network and returns a response.
     */
    public LineApiClient build() {
        return () -> { };
    }
}
