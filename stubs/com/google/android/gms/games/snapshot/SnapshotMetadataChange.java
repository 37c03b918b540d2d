// Stand-in for Play Games Services v2: changes committed with a saved game.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

/**
 * The library's SnapshotMetadataChange is abstract; this stub is a concrete class that only its
 * Builder makes.
 */
public class SnapshotMetadataChange {
    private final Bitmap coverImage;
    private final String description;

    private SnapshotMetadataChange(Bitmap coverImage, String description) {
        this.coverImage = coverImage;
        this.description = description;
    }

    public Bitmap getCoverImage() {
        return coverImage;
    }

    public String getDescription() {
        return description;
    }

    public static final class Builder {
        private Bitmap coverImage;
        private String description;

        public Builder setCoverImage(Bitmap coverImage) {
            this.coverImage = coverImage;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(coverImage, description);
        }
    }
}
