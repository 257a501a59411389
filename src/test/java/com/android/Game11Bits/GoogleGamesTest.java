/*
 * Exercises the game's Google Play Games calls on GLHelperGoogle against a GameActivity that
 * Robolectric starts fresh before every test. Starting the activity already signs in, so each test
 * begins signed in. Results are checked through log lines under the "AndroidGame" and
 * "Achievements" tags, gathered by logs(), and through the intents the activity starts. The tests
 * cover sign-in and sign-out, achievements, the achievements screen, cloud saves with conflicts
 * and missing slots, and disabled multiplayer.
 */
package com.android.Game11Bits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.games.snapshot.Snapshots;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GoogleGamesTest {

	private GameActivity activity;

	@Before
	public void setUp() {
		// The flag is static, so it keeps its value between tests in the same JVM; clearing it
		// gives every activity start the same setting.
		GLHelper.sIsBenchmarkChecked = false;
		// The activity is launched with a SourcePath extra pointing at an APK path, the same extra
		// the launcher passes on to its children.
		Intent intent = new Intent().putExtra("SourcePath", "/data/app/game/base.apk");
		activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
	}

	/**
	 * Keeps only each entry's message text, in logged order, so tests can use List.equals or
	 * contains on plain strings.
	 */
	private static List<String> logs(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	@Test
	public void startSignsInAndTellsTheEngine() {
		// The test makes no sign-in call: sign-in happens during activity setup, and the engine is
		// told with a log line ending in 1.
		assertTrue(logs("AndroidGame").contains("onGoogleServicesSignedIn 1"));
		assertTrue(GLHelperGoogle.isGoogleAccountLoggedIn());
	}

	@Test
	public void signOutReachesTheEngine() {
		activity.signOut();

		assertTrue(logs("AndroidGame").contains("onGoogleServicesSignedOut"));
		assertFalse(GLHelperGoogle.isGoogleAccountLoggedIn());
	}

	@Test
	public void achievementsCountOnlyWhileSignedIn() {
		assertTrue(GLHelperGoogle.unlockAchievement("ach_first_win"));
		assertTrue(GLHelperGoogle.incrementAchievement("ach_kills"));
		assertTrue(GLHelperGoogle.incrementAchievement("ach_kills"));
		// The increment count is kept per achievement, so the second increment of ach_kills logs
		// 2.
		assertEquals(List.of("unlock ach_first_win", "increment ach_kills 1", "increment ach_kills 2"), logs("Achievements"));

		activity.signOut();

		// After sign-out both calls return false and log nothing, so the Achievements log still
		// holds only the three earlier lines.
		assertFalse(GLHelperGoogle.unlockAchievement("ach_first_win"));
		assertFalse(GLHelperGoogle.incrementAchievement("ach_kills"));
		assertEquals(3, logs("Achievements").size());
	}

	@Test
	public void displayAchievementsOpensTheScreen() {
		assertTrue(GLHelperGoogle.displayAchievements());

		// getNextStartedActivity pops the activity's queue of started intents, so this is the
		// intent fired by displayAchievements.
		Intent screen = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.getAction());
	}

	@Test
	public void savedBytesAreReadBack() {
		// The stored bytes begin with two dashes and the call passes 2. The asserts below expect
		// the read to give back only "progress", whose 8 bytes appear in the onReadCompleted log
		// line.
		assertTrue(GLHelperGoogle.saveToCloud("slot_save", "--progress".getBytes(), 2, "level 3"));
		assertTrue(GLHelperGoogle.readFromCloud("slot_save"));

		assertTrue(logs("AndroidGame").contains("onReadCompleted 8 progress"));
		assertArrayEquals("progress".getBytes(), GLHelperGoogle.readSnapshotData("slot_save"));
	}

	@Test
	public void conflictIsResolvedByTheEngine() {
		GLHelperGoogle.saveToCloud("slot_conflict", "cloud".getBytes(), 0, "level 1");
		// Registers a second copy for the slot. The asserts expect the read to report a conflict
		// between the 5-byte cloud data and the 11-byte device copy, and to keep the device copy.
		Snapshots.setConflictingCopy("slot_conflict", "device copy".getBytes());

		assertTrue(GLHelperGoogle.readFromCloud("slot_conflict"));

		assertTrue(logs("AndroidGame").contains("resolveCloudConflict 5 11"));
		assertTrue(logs("AndroidGame").contains("onReadCompleted 11 device copy"));
		assertArrayEquals("device copy".getBytes(), GLHelperGoogle.readSnapshotData("slot_conflict"));
	}

	@Test
	public void missingSnapshotFailsTheRead() {
		// readFromCloud returns true even for a slot that was never saved; the failure arrives
		// later as onReadFailed and leaves no data to read.
		assertTrue(GLHelperGoogle.readFromCloud("slot_missing"));

		assertTrue(logs("AndroidGame").contains("onReadFailed"));
		assertNull(GLHelperGoogle.readSnapshotData("slot_missing"));
	}

	@Test
	public void multiplayerIsOffInThisBuild() {
		assertFalse(GLHelperGoogle.startAutomatch());
		assertFalse(GLHelperGoogle.googleServicesSignIn());
		assertFalse(GLHelperGoogle.isMultiplayerAvailable());
	}
}
