// Stand-in for VK ID: why an authorization failed.
package com.vk.id;

public abstract class VKIDAuthFail {
    private final String description;

    protected VKIDAuthFail(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /** The user closed the authorization. */
    public static final class Canceled extends VKIDAuthFail {
        public Canceled(String description) {
            super(description);
        }
    }
}
