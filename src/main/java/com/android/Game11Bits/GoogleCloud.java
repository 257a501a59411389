package com.android.Game11Bits;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

/**
 * Google Play saved games (snapshots) for the engine. The calls wait for the service on the
 * calling thread, the engine's. A conflict between the cloud copy and the device copy is settled
 * by GameLib.resolveCloudConflict, and what it returns is saved.
 */
public class GoogleCloud
{
	private GoogleApiClient mApiClient;
	// The bytes last read or saved under each snapshot name.
	private HashMap<String, byte[]> mSnapshotData = new HashMap<String, byte[]>();

	public GoogleCloud(GoogleApiClient apiClient, Activity activity)
	{
		mApiClient = apiClient;
	}

	public void saveToCloud(String master, byte[] data, int offset, String guilty)
	{
		Snapshot snapshot = open(master, true);
		if (snapshot == null)
			return;

		byte[] bytes = Arrays.copyOfRange(data, offset, data.length);
		snapshot.writeBytes(bytes);
		Games.Snapshots.commitAndClose(mApiClient, snapshot, new SnapshotMetadataChange.Builder().setDescription(guilty).build());
		mSnapshotData.put(master, bytes);
	}

	public void readFromCloud(String snapshotName)
	{
		Snapshot snapshot = open(snapshotName, false);
		if (snapshot == null)
		{
			GameLib.onReadFailed();
			return;
		}

		byte[] bytes = snapshot.readFully();
		mSnapshotData.put(snapshotName, bytes);
		GameLib.onReadCompleted(bytes);
	}

	public byte[] LoadSnapshotData(String snapshotName)
	{
		return mSnapshotData.get(snapshotName);
	}

	// Opens the snapshot, settling any conflict first; null when the service can't open it.
	private Snapshot open(String snapshotName, boolean createIfNotFound)
	{
		Snapshots.OpenSnapshotResult result = Games.Snapshots.open(mApiClient, snapshotName, createIfNotFound).await();

		while (result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT)
		{
			Snapshot snapshot = result.getSnapshot();
			snapshot.writeBytes(GameLib.resolveCloudConflict(snapshot.readFully(), result.getConflictingSnapshot().readFully()));
			result = Games.Snapshots.resolveConflict(mApiClient, result.getConflictId(), snapshot).await();
		}

		if (result.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK)
		{
			Log.w("GoogleCloud", "open " + snapshotName + " failed: " + result.getStatus().getStatusCode());
			return null;
		}
		return result.getSnapshot();
	}
}
