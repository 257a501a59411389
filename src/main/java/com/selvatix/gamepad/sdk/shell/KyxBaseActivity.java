/*
 * An Activity base that takes its assets, package resource path and code path from ResUtils
 * instead of from its own package, so every resource lookup through this activity goes wherever
 * ResUtils points.
 */
package com.selvatix.gamepad.sdk.shell;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;

import com.selvatix.gamepad.sdk.shell.utils.ResUtils;

public class KyxBaseActivity extends Activity {

    @Override
    public AssetManager getAssets() {
        return ResUtils.getAssets();
    }

    @Override
    public String getPackageResourcePath() {
        return ResUtils.getPackageResourcePath();
    }

    @Override
    public String getPackageCodePath() {
        return ResUtils.getPackageCodePath();
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        super.onConfigurationChanged( newConfig );
    }
}
