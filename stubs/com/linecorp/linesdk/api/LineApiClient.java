// Stand-in for the LINE SDK: the API client, here only its logout.
package com.linecorp.linesdk.api;

public interface LineApiClient {
    /** Revokes the channel's access token; there is no LINE server here, so it succeeds. */
    void logout();
}
