// Stand-in for the Google Play games saved games service (snapshots): saves are kept in memory for
// the run, by name, for the player signed in through a client built with Drive.API. Only a test's
// own call to setConflictingCopy puts a device copy in conflict with the cloud copy; open then
// reports the conflict until resolveConflict saves the copy it is given.
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Snapshots {

    public static final class OpenSnapshotResult {
        private final Status status;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        OpenSnapshotResult(int statusCode, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.status = new Status(statusCode);
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public Status getStatus() {
            return status;
        }

        /** The snapshot opened; in a conflict, the cloud copy. */
        public Snapshot getSnapshot() {
            return snapshot;
        }

        /** In a conflict, the device copy. */
        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictingSnapshot.name;
        }
    }

    private static final Map<String, Snapshot> saved = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> conflicting = new ConcurrentHashMap<>();

    /** Test hook: a device copy of the snapshot name that conflicts with its cloud copy. */
    public static void setConflictingCopy(String name, byte[] contents) {
        conflicting.put(name, contents.clone());
    }

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
        check(client);
        Snapshot cloud = saved.get(name);
        if (cloud == null && !createIfNotFound)
            return result(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null, null);
        Snapshot snapshot = new Snapshot(name, cloud == null ? new byte[0] : cloud.readFully());
        byte[] device = conflicting.get(name);
        if (device != null)
            return result(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, snapshot, new Snapshot(name, device));
        return result(GamesStatusCodes.STATUS_OK, snapshot, null);
    }

    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        check(client);
        saved.put(conflictId, new Snapshot(conflictId, snapshot.readFully()));
        conflicting.remove(conflictId);
        return result(GamesStatusCodes.STATUS_OK, snapshot, null);
    }

    public void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        check(client);
        Snapshot copy = new Snapshot(snapshot.name, snapshot.readFully());
        copy.description = metadataChange.description;
        saved.put(copy.name, copy);
    }

    private static PendingResult<OpenSnapshotResult> result(int statusCode, Snapshot snapshot, Snapshot conflictingSnapshot) {
        return new PendingResult<>(new OpenSnapshotResult(statusCode, snapshot, conflictingSnapshot));
    }

    private static void check(GoogleApiClient client) {
        if (!client.hasConnectedApi(Drive.API))
            throw new IllegalStateException("GoogleApiClient is not connected to the Drive API");
    }
}
