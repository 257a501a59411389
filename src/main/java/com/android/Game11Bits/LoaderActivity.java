package com.android.Game11Bits;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Finds the main expansion file (main.<versionCode>.<package>.obb). Without it the containers
 * are expected in the assets.
 */
public class LoaderActivity extends Activity
{
	public static boolean IsInitialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.w("LoaderActivity", "onCreate");
		super.onCreate(savedInstanceState);

		String packageName = getPackageName();
		int versionCode = 0;
		try
		{
			versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
		File mainOBB = new File(obbDir, "main." + versionCode + "." + packageName + ".obb");

		if (mainOBB.exists())
		{
			Log.w("LoaderActivity", "main OBB: " + mainOBB.getPath());
			BaseActivity.mainOBBPath = mainOBB.getPath();
		}
		else
		{
			Log.w("LoaderActivity", "no main OBB, containers in assets");
			BaseActivity.FindContainersInAssets = true;
		}

		IsInitialized = true;
		BaseActivity.OnChildActivityFinished(true);
		finish();
	}
}
