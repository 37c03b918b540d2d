// Stand-in for Play Games Services v2: saved games, kept in memory by name. A single device makes no conflicts.
// A saved game stays open from open() until commitAndClose() or discardAndClose(); it can't be opened twice.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SnapshotsClient {
    static final SnapshotsClient INSTANCE = new SnapshotsClient();
    private final Map<String, Snapshot> saved = new LinkedHashMap<>();
    private final Set<String> opened = new HashSet<>();

    private SnapshotsClient() {}

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        return open(fileName, createIfNotFound, 0);
    }

    /** Opens a copy of the saved game; the conflict policy is unused since there are no conflicts. */
    public synchronized Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        Snapshot stored = saved.get(fileName);
        if (stored == null && !createIfNotFound) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "Snapshot not found: " + fileName)));
        }
        if (!opened.add(fileName)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "Snapshot already open: " + fileName)));
        }
        Snapshot open = stored == null
                ? new Snapshot(new SnapshotMetadata(fileName, "", 0), new SnapshotContents(new byte[0]))
                : copy(stored, stored.getMetadata().getDescription(), stored.getMetadata().getLastModifiedTimestamp());
        return Tasks.forResult(new DataOrConflict<>(open, null));
    }

    /** Stores the snapshot under its name with the change's description and the current time. */
    public synchronized Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        String description = metadataChange != null && metadataChange.getDescription() != null
                ? metadataChange.getDescription() : snapshot.getMetadata().getDescription();
        // Only the change's description is kept; its cover image is ignored, unlike Play Games,
        // which stores the cover image with the saved game.
        Snapshot stored = copy(snapshot, description, System.currentTimeMillis());
        saved.put(stored.getMetadata().getUniqueName(), stored);
        opened.remove(stored.getMetadata().getUniqueName());
        return Tasks.forResult(stored.getMetadata());
    }

    /** Closes the snapshot without keeping its changes. */
    public synchronized Task<Void> discardAndClose(Snapshot snapshot) {
        opened.remove(snapshot.getMetadata().getUniqueName());
        return Tasks.forResult(null);
    }

    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        commitAndClose(snapshot, null);
        return open(snapshot.getMetadata().getUniqueName(), false);
    }

    /** An intent describing the saved-games screen, with the saved names as an extra. */
    public synchronized Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete,
                                                             int maxSnapshots) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT")
                .putExtra("title", title)
                .putExtra("allowAddButton", allowAddButton)
                .putExtra("allowDelete", allowDelete)
                .putExtra("maxSnapshots", maxSnapshots)
                .putExtra("snapshots", saved.keySet().toArray(new String[0])));
    }

    private static Snapshot copy(Snapshot snapshot, String description, long time) {
        byte[] bytes;
        try {
            bytes = snapshot.getSnapshotContents().readFully();
        } catch (IOException e) {
            bytes = new byte[0];
        }
        return new Snapshot(new SnapshotMetadata(snapshot.getMetadata().getUniqueName(), description, time),
                new SnapshotContents(bytes));
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public T getData() {
            return data;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }
}
