// Stand-in for the Google Play games saved game (Snapshot) as the snapshots service opens it: its
// name and contents, which readFully reads and writeBytes replaces until it is committed.
package com.google.android.gms.games.snapshot;

public final class Snapshot {
    final String name;
    String description;
    private byte[] contents;

    Snapshot(String name, byte[] contents) {
        this.name = name;
        this.contents = contents.clone();
    }

    public byte[] readFully() {
        return contents.clone();
    }

    public void writeBytes(byte[] content) {
        contents = content.clone();
    }
}
