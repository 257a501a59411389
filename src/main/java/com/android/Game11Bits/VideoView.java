/*
 * A SurfaceView that plays a numbered sequence of asset videos ("Start", "Start01", "Start02", and
 * so on) one after another in a single MediaPlayer. The player is created on the first landscape
 * surfaceChanged, which loads the first video. onVideoSizeChanged records the video size so that
 * onPrepared can size the view to the video's aspect ratio and start it. Each completion loads the
 * next index, and when none opens the owner activity is asked to close. A touch or confirm key
 * skips the current video by seeking to its end.
 */
package com.android.Game11Bits;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

class VideoView extends SurfaceView implements SurfaceHolder.Callback,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnPreparedListener {

	private MediaPlayer mediaPlayer = null;
	/**
	 * paused records the owner's pause requests and surfaceOk whether a usable surface exists;
	 * playback resumes only when both allow it.
	 */
	private Boolean paused;
	private Boolean surfaceOk;
	private int mSurfaceWidth;
	private int mSurfaceHeight;
	private SurfaceHolder holder = getHolder();
	private String filePath;
	private VideoActivity ownerActivity;
	private boolean mIsVideoSizeKnown;
	private int mVideoWidth;
	private int mVideoHeight;
	private int mVideoIndex; // index of the video that we are currently
	// playing
	private int mSkippedVideoIndex; // index of an already skipped video - we
	// skip each video only once, regardless of times
	// the user touches the screen

	public VideoView(Context context, VideoActivity a, String path) {
		super(context);
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.setFormat(PixelFormat.TRANSLUCENT);
		filePath = path;

		paused = false;
		surfaceOk = false;
		ownerActivity = a;

		mIsVideoSizeKnown = false;

		mVideoIndex = 0;
		mSkippedVideoIndex = 0;
	}

	private MediaPlayer createMediaPlayer() {
		Log.w("VideoView", "+ Creating Media Player");

		MediaPlayer mp = new MediaPlayer();
		// The display is set again in surfaceChanged with the holder passed there.
		mp.setDisplay(holder);
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setOnCompletionListener(this);
		mp.setOnVideoSizeChangedListener(this);
		mp.setOnPreparedListener(this);

		return mp;
	}

	private void performPause() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.pause();
			} catch (Exception e) {
				
			}
		}
	}

	private void performResume() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.start();
			} catch (Exception e) {
				
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.w("VideoView", "+ onCompletion");

		// Completion events from a player other than the current one are ignored.
		if (mediaPlayer == mp) {
			mVideoIndex++;

			// If loading fails, playVideo has already called onVideoClick, and the second call
			// below does nothing because of the activity's closing flag.
			if (tryToPlayNextVideo() == true) {
				mediaPlayer.start(); // If prepared start playing immediately
			} else {
				ownerActivity.onVideoClick();
			}
		}
	}

	public boolean onKeyEvent(KeyEvent event) {
		boolean ret = false;
		int keyCode = event.getKeyCode();

		// Back and volume keys return false so the activity and the system handle them.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_VOLUME_MUTE:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN: {
			ret = false;
			break;
		}

		default: {
			int action = event.getAction();
			switch (action) {
			case KeyEvent.ACTION_DOWN: {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BUTTON_A:
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_BUTTON_B:
				case KeyEvent.KEYCODE_ESCAPE:
				case KeyEvent.KEYCODE_BUTTON_START:
				case KeyEvent.KEYCODE_BUTTON_X:
				case KeyEvent.KEYCODE_BUTTON_Y: {
					// If we have instance of a media player, and it's playing
					if (mediaPlayer != null
							&& mSkippedVideoIndex == mVideoIndex) {
						// This pushes mSkippedVideoIndex one past mVideoIndex, blocking further
						// skips until onCompletion raises mVideoIndex to match again, so each
						// video is skipped at most once.
						mSkippedVideoIndex++;

						// Seeking to the duration moves playback to its end so onCompletion
						// advances to the next video.
						long duration = mediaPlayer.getDuration();
						mediaPlayer.seekTo((int) duration);
					}

					break;
				}
				}
				// Every other key-down is consumed, whether or not it skipped; key actions other
				// than down and up return false.
				ret = true;
				break;
			}
			case KeyEvent.ACTION_UP: {
				ret = true;
				break;
			}
			}
			break;
		}
		}
		return ret;
	}

	public void onPause() {
		Log.w("VideoView", "+ onPause");

		if (!paused) {
			paused = true;

			performPause();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The view is sized and started only once the video size is known. For a 1280x720 video on
		// a 2000x1200 surface, 1.78 is at least 1.67, so the fit is by width: 2000 wide and
		// 2000/1.78 = 1125 high. A 4:3 video (1.33) fits by height: 1200 high and 1600 wide.
		if (mIsVideoSizeKnown) {
			float videoProportion = (float) mVideoWidth / mVideoHeight;

			float surfaceProportion = (float) mSurfaceWidth
					/ mSurfaceHeight;

			int targetWidth = mSurfaceWidth;
			int targetHeight = mSurfaceHeight;

			if (videoProportion < surfaceProportion) // fit to surface height
			{
				targetHeight = mSurfaceHeight;
				targetWidth = (int) (targetHeight * videoProportion);
			} else {
				// fit to surface width
				targetWidth = mSurfaceWidth;
				targetHeight = (int) (targetWidth / videoProportion);
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(targetWidth, targetHeight,
					Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			this.setLayoutParams(lp);
			Log.w("VideoView", "+ onPrepared");
			mediaPlayer.start(); // If prepared start playing immediately
		}
	}

	public void onResume() {
		Log.w("VideoView", "+ onResume");

		if (paused) {
			paused = false;

			// Without a valid surface the resume is left to surfaceChanged, which calls
			// performResume once surfaceOk is set.
			if (surfaceOk) {
				performResume();
			}

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_MASK strips the pointer index, and only a finger lift triggers a skip; every
		// touch event is consumed by returning true.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP: {
			Log.w("VideoView", "+ onTouchEvent");
			// If we have instance of a media player, and it's playing
			if (mediaPlayer != null && mSkippedVideoIndex == mVideoIndex) {
				mSkippedVideoIndex++;

				long duration = mediaPlayer.getDuration();
				mediaPlayer.seekTo((int) duration);
			}
		}
		}

		return true;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Log.v("VideoView", "+ Surface Width: " + width + " Surface Height: "
				+ height);
		// Set a flag for onPrepared so we can set the new size and start
		// playing
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
	}

	public boolean playVideo(SurfaceHolder aHolder, String videoName) {
		boolean playingResult = false;

		Log.w("VideoView", "+ Starting movie playback " + videoName);

		try {
			// The asset "<name>.mp4" is tried first and "<name>.mp4.jet" second. Each attempt
			// resets the player so it can be reused across videos, and prepare blocks until the
			// player is ready.
			AssetFileDescriptor afd = ownerActivity.getAssets()
					.openFd(String.format("%s.mp4", videoName));
			mediaPlayer.reset();

			mediaPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			afd.close();
			mediaPlayer.prepare();
			playingResult = true;
		} catch (Exception e) {
			Log.w("VideoView", "+ "
					+ String
							.format("Cannot start movie from asset directory. Reason: %s. Trying another file...",
									e.getMessage()));
			playingResult = false;
		}

		if (playingResult == false) {
			try {
				AssetFileDescriptor afd = ownerActivity.getAssets().openFd(
						String.format("%s.mp4.jet", videoName));
				mediaPlayer.reset();

				mediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				mediaPlayer.prepare();
				playingResult = true;
			} catch (Exception e) {
				Log.w("VideoView", "+ "
						+ String
								.format("Cannot start movie from asset directory. Reason: %s.",
										e.getMessage()));
				playingResult = false;
			}

		}

		// When both names fail, the player is released and nulled and the owner activity is told
		// to close.
		if (playingResult == false) {
			Log.w("VideoView", "+ Cannot start movie playback");
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			ownerActivity.onVideoClick();
		}
		return playingResult;
	}

	/**
	 * Later calls check mediaPlayer for null, so pause, resume and completion do nothing after
	 * stop.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder aHolder, int format, int width,
			int height) {
		Log.w("VideoView", "+ "
				+ String.format("surfaceChanged: %dx%d", width, height));

		mSurfaceWidth = width;
		mSurfaceHeight = height;

		// Only landscape sizes are acted on; a portrait size such as 1080x1920 is recorded but
		// neither creates the player nor resumes playback.
		if (mSurfaceWidth > mSurfaceHeight) {
			// The player is created only when none exists, so later surface changes just reattach
			// the display.
			if (mediaPlayer == null) {
				mediaPlayer = createMediaPlayer();

				tryToPlayNextVideo();
			}

			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(aHolder);
			}

			surfaceOk = true;
			// Playback restarts here unless the owner has paused it.
			if (!paused) {
				performResume();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.w("VideoView", "+ surfaceCreated");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.w("VideoView", "+ surfaceDestroyed");
		// If the owner already paused, the player is left alone; clearing surfaceOk keeps onResume
		// from starting playback without a surface.
		if (!paused) {
			performPause();
		}
		surfaceOk = false;
	}

	/**
	 * Index 0 maps to "Start", and any other index is zero-padded to two digits: 3 gives "Start03"
	 * and 12 gives "Start12".
	 */
	public boolean tryToPlayNextVideo() {
		String videoName;
		if (mVideoIndex == 0)
			videoName = "Start";
		else
			videoName = String.format("Start%02d", mVideoIndex);

		return playVideo(holder, videoName);
	}
}
