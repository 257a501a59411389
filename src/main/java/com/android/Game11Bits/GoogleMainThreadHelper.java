package com.android.Game11Bits;

import com.google.android.gms.games.Games;

/**
 * Runs the google services calls that GLHelperGoogle queues on the main activity's UI thread.
 * The task parameter is read when the call is queued, so a later setTaskParam does not change
 * it.
 */
public class GoogleMainThreadHelper
{
	public enum eMultiplayerCallType
	{
		SHOWACHIEVEMENTS,
		INCREMENTACHIEVEMENT,
		UNLOCKACHIEVEMENT,
		SIGNIN,
		SIGNOUT,
		STARTAUTOMATCH,
		STOPAUTOMATCH,
		STARTPLAYWITHFRIEND
	}

	private static final int REQUEST_ACHIEVEMENTS = 5001;

	private static PlatformSpecificBaseActivity mainActivity;
	private static GoogleMultiplayer multiplayer;
	private static GoogleCloud cloud;
	private static String taskParam;

	public static void setMainActivity(PlatformSpecificBaseActivity activity)
	{
		mainActivity = activity;
	}

	public static void setMultiplayer(GoogleMultiplayer multiplayerP)
	{
		multiplayer = multiplayerP;
	}

	public static void setCloud(GoogleCloud cloudP)
	{
		cloud = cloudP;
	}

	public static void setTaskParam(String param)
	{
		taskParam = param;
	}

	public static void callMultiplayerTask(final eMultiplayerCallType callType)
	{
		final PlatformSpecificBaseActivity activity = mainActivity;
		final String param = taskParam;

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				switch (callType)
				{
				case SHOWACHIEVEMENTS:
					activity.startActivityForResult(Games.Achievements.getAchievementsIntent(activity.getApiClient()), REQUEST_ACHIEVEMENTS);
					break;
				case INCREMENTACHIEVEMENT:
					Games.Achievements.increment(activity.getApiClient(), param, 1);
					break;
				case UNLOCKACHIEVEMENT:
					Games.Achievements.unlock(activity.getApiClient(), param);
					break;
				case SIGNIN:
					activity.googleServicesSignIn();
					break;
				case SIGNOUT:
					activity.googleServicesSignOut();
					break;
				case STARTAUTOMATCH:
					activity.startAutomatch();
					break;
				default:
					// STOPAUTOMATCH and STARTPLAYWITHFRIEND: this build has no multiplayer.
					break;
				}
			}
		});
	}
}
