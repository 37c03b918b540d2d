// Stand-in for the LINE SDK: the signed-in user's profile.
package com.linecorp.linesdk;

/**
 * No picture URL or status message, unlike the LINE SDK's profile.
 */
public class LineProfile {
    private final String userId;
    private final String displayName;

    public LineProfile(String userId, String displayName) {
        this.userId = userId;
        this.displayName = displayName;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
