/*
 * Checks VideoActivity's intro clips. Playback waits for a landscape surface, then plays "Start"
 * and then "Start01". The clips ending, a listed key or a released touch each finish the activity
 * and move the shared state to Game. Each test fakes surface sizes through the view's fake
 * SurfaceHolder and advances the main looper so playback and completion callbacks run.
 * ShadowMediaPlayer is set so every clip lasts 1000 ms and calls on a released player throw.
 */
package com.android.Game11Bits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class VideoTest
{
	private VideoActivity activity;

	@Before
	public void startVideo()
	{
		// The activity is started in the Video state it would have inside the launch chain, so the
		// move to Game can be checked.
		BaseActivity.state = BaseActivityState.Video;
		// MediaInfo(1000, 0) gives every source a 1000 ms duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Calls on a released player throw, as they do on a device.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		activity = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("SourcePath", "game.apk")).setup().get();
	}

	private String playback()
	{
		// Joins the playback-start messages in logged order, so one string shows which clips
		// started and in what order; it is empty when none started.
		return ShadowLog.getLogsForTag("VideoView").stream().map(log -> log.msg)
				.filter(msg -> msg.startsWith("+ Starting movie playback")).collect(Collectors.joining(", "));
	}

	private void showSurface(int width, int height)
	{
		shadowOf(activity.videoView).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, width, height);
	}

	@Test
	public void clipPlaysOnLandscapeSurfaceAndItsEndMovesOnToTheGame()
	{
		// A portrait 1080x1920 surface starts nothing; playback begins only once the surface is
		// wider than it is tall.
		showSurface(1080, 1920);
		assertEquals("", playback());
		showSurface(1920, 1080);
		// 500 ms is short of the 1000 ms clip, so only "Start" has begun.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("+ Starting movie playback Start", playback());
		assertFalse(activity.isFinishing());

		// This brings the total to 1100 ms, past the clip's end, so its completion starts
		// "Start01" and the activity finishes in the Game state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("+ Starting movie playback Start, + Starting movie playback Start01", playback());
		assertTrue(activity.isFinishing());
		assertEquals(BaseActivityState.Game, BaseActivity.state);
	}

	@Test
	public void listedKeySkipsTheClipAndOtherKeysDoNot()
	{
		showSurface(1920, 1080);
		// VOLUME_UP is not consumed, so dispatchKeyEvent returns false and the system still
		// handles it. DPAD_LEFT is consumed but does not skip.
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		// BUTTON_A is a skipping key, so the activity finishes after the looper runs.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void touchSkipsTheClip()
	{
		showSurface(1920, 1080);
		// A press alone does not skip; the release below does.
		activity.videoView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		activity.videoView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 5f, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		assertEquals(BaseActivityState.Game, BaseActivity.state);

		// A surface change before the activity closes tries Start01 again and releases the player.
		// A late touch must not reach the released player.
		showSurface(1920, 1080);
		// No assertion follows: the test passes as long as this touch does not throw under the
		// EMULATE behaviour set in startVideo.
		activity.videoView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, 5f, 0));
	}
}
