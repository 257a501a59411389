/*
 * Handles a push message by filling the inherited notification fields with this app's icon, title,
 * activity class and a fixed id, logging, then delegating to the base handler.
 */
package com.landevel.twommobile;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.Game11Bits.GCMIntentService11BitBase;
import com.android.Game11Bits.GLHelper;
import com.android.Game11Bits.GoogleMainActivity;

public class GCMIntentService extends GCMIntentService11BitBase {

    private static Class googlePlayMainActivityClass = GoogleMainActivity.class;

    @Override
    protected void onMessage(Context context, Intent intent) {
        // These fields are set before the closing super call, so the base handler sees them on
        // every message.
        notificationGameIcon = GLHelper.getIntResource(context, "icon", "drawable", true);
        notificationTitle = GLHelper.getStringResource(context, "product_name");
        notificationResultActivityClass = googlePlayMainActivityClass;
        // Every message gets the same id.
        notificationId = 125899663;
        Log.w("GCMIntentService", ">>>>>>>>>>>>>>>>>>>>>>>>>> onMessage (" +
                context.getPackageName() + ", image=" + notificationGameIcon + ")");
        super.onMessage(context, intent);
    }

}
