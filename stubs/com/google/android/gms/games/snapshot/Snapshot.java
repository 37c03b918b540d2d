// Stand-in for Play Games Services v2: an open saved game.
package com.google.android.gms.games.snapshot;

/**
 * The library's Snapshot is an interface; this stub is a class built directly.
 */
public class Snapshot {
    private final SnapshotMetadata metadata;
    private final SnapshotContents snapshotContents;

    public Snapshot(SnapshotMetadata metadata, SnapshotContents snapshotContents) {
        this.metadata = metadata;
        this.snapshotContents = snapshotContents;
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return snapshotContents;
    }
}
