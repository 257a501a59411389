package com.android.Game11Bits;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class GCMIntentService11BitBase extends GCMBaseIntentService {
    private static final String TAG = "GCMIntentService11BitBase";
    private static String registrationHelper = "";
    
    // GCM custom data
    public static boolean alertPending = false;
    public static String alertText = "";
    public static String alertUrl = "";
    
    // Notification settings - sets use in onMessage
    public static int notificationId = -1;
    public static int notificationGameIcon;
    public static String notificationTitle = "";
    public static Class notificationResultActivityClass;
        
    // Device token server param
    public static String gameTag;
    public static String gameVersion;

    @Override
    protected void onMessage(Context context, Intent intent) {
        Log.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>> onMessage");

        Bundle extras = intent.getExtras();
        
        if (extras != null) {
            // Defaults - no alert is pending by default, no URL is set by default
            alertPending = false;
            alertText = "";
            alertUrl = "";
            
            // Extract "Text" parameter - informative text about the update, displayed in the Notification Area
            // Note: could be also blank (then it is safe to show nothing)
            String textData = extras.getString("text");
            Log.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>> onMessage - text=\"" + textData + "\"");
    
            if (textData != null && !textData.equals("")) {
                // Extract "Alert" parameter, tells if this notification should be shown as a Modal Dialog
                boolean alert = false;
                String alertData = extras.getString("alert");
                if (alertData != null && alertData.equals("1")) {
                    alert = true;
                }
                if (alert) Log.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>> onMessage - alert=\"" + alertData + "\"");
                
                // Extract "Bar" parameter, tells if this notification should be shown in the Notification Area
                boolean bar = false;
                String barData = extras.getString("bar");
                if (barData != null && barData.equals("1")) {
                    bar = true;
                }
                if (bar) Log.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>> onMessage - bar=\"" + barData + "\"");
                
                // Make sure that at least Bar/Alert is selected or available by default
                if (!alert && !bar) {
                    bar = true;
                    Log.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>> onMessage - no display mode defined - choosing default: 'status bar icon'");
                }
                
                // Extract "Run" parameter - tells if we should wake & open the application (default action for all notifications)
                boolean run = false;
                String runData = extras.getString("run");
                if (runData != null && runData.equals("1")) {
                    run = true;
                }
                if (run) {
                    Log.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>> onMessage - run=\"" + runData + "\"");
                }
                
                // Extract "Browser" parameter - if available launches default browser to open an URL
                boolean browser = false;
                boolean market = false;
                String browserData = null;
                String marketData = null;
                String fixedBrowserData = null;
                if (!run) {
                    
                    // Both "Market" and "Browser" action intents are not allowed to run within the app
                    // so the same Run property also applies to them - they are always launching external applications
                    
                    // Extract "Market" parameter - if available tries to start of open the Android Market using URL given
                    marketData = extras.getString("market");
                    if (marketData != null) {
                        market = true;
                        Log.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>> onMessage - market=\"" + marketData + "\"");
                        if (!marketData.startsWith("market://")) {
                            marketData = "market://" + marketData;
                        }
                       
                    } else {
                        browserData = extras.getString("url");
                        if (browserData != null) {
                            browser = true;
                            Log.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>> onMessage - browser=\"" + browserData + "\"");
                            if (!browserData.startsWith("http://") && !browserData.startsWith("https://")) {
                                fixedBrowserData = "http://" + browserData;
                            } else {
                                fixedBrowserData = browserData;
                            }
                        } else {
                            // Fallback, in case no action is given - the "Run" mode is the default one
                            Log.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>> onMessage - no action found - choosing default 'runApp' action");
                            run = true;
                        }
                    }
                }
                
                if (alert) {
                    // Save pending alert with one of the URLs
                    alertPending = true;
                    alertText = textData;
                    if (market) alertUrl = marketData;
                    else if (browser) alertUrl = fixedBrowserData;
                }
                
                if (bar) {
                    // Properties are set
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(notificationGameIcon)
                        .setContentTitle(notificationTitle)
                        .setContentText(textData);
                    
                    // Decide where the notification should navigate the player
                    Intent targetIntent;
                    if (run) {
                        targetIntent = new Intent(this, notificationResultActivityClass);
                    } else if (market) {
                        targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketData));
                        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // New activity is created
                    } else {
                        // "Browser" link was defined so resolve the URL
                        targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fixedBrowserData));
                        
                        // New activity for the game's context is created -- browser will be a separate Activity
                        // as intended by default behaviour of the Android platform
                        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                    // Adds the home screen/main screen "parent" for that activity so user can come back
                    stackBuilder.addParentStack(notificationResultActivityClass);
                    stackBuilder.addNextIntent(targetIntent);
                   
                    // Set PendingIntent in the builder - this will not be executed until user clicks on NotifBar
                    notificationBuilder.setContentIntent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? 
                        PendingIntent.getActivity(
                                this,
                                0,
                                targetIntent,
                                PendingIntent.FLAG_IMMUTABLE
                        ) :
                        PendingIntent.getActivity(
                                this,
                                0,
                                targetIntent,
                                PendingIntent.FLAG_ONE_SHOT
                        ) 
                    );
    
                    // Give the Notification to the NotificationManager.
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    
                    // Build the notification and issues it
                    Notification newNotif = notificationBuilder.build();
                    newNotif.flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(notificationId, newNotif);
                }
            }
        }
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Log.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>> onRegistered " + registrationId);
        
        sendTokenToServer(registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>> onUnregistered " + registrationId);
    }

    @Override
    protected void onError(Context context, String errorId) {
        Log.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>> onError " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        Log.w(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>> onRecoverableError " + errorId);
        return true;
    }
    
    public static synchronized void asyncSendTokenToServer(String tokenId) {
        registrationHelper = tokenId;
        new Thread(new Runnable() {
          public void run() {  
            sendTokenToServer(tokenId);
          }
        }).start();
    }
    
    // Send newly registered device's token to server
    public static void sendTokenToServer(String tokenId) {
            
        Log.w(TAG, "sendTokenToServer started");
        
        MessageDigest algorithm;
        try {
            algorithm = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return;
        }
        
        String saltedToken = tokenId.toUpperCase(Locale.ROOT) + "SALT_PLACEHOLDER";
        char[] chars = new char[saltedToken.length()];
        saltedToken.getChars(0, saltedToken.length(), chars, 0);
        byte[] bytes = new byte[saltedToken.length()];
        for (int i=0; i<saltedToken.length(); i++) {
            bytes[i] = (byte)chars[i];
        }
        
        byte[] digest = algorithm.digest(bytes);
        
        String md5Str = String.format(
            "%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X", 
                digest[0], digest[1], digest[2], digest[3],
                digest[4], digest[5], digest[6], digest[7],
                digest[8], digest[9], digest[10], digest[11],
                digest[12], digest[13], digest[14], digest[15]);
        
        String xrayUrlStr = "http://devices.example:8080/xray/DeviceHandlerServlet?token1=" + tokenId + "&token2=" + md5Str + "&x=3&gtag=" + gameTag + "&gver=" + gameVersion;

        Log.w(TAG, "[][][] " + xrayUrlStr);

        URL xrayUrl = null;
        try {
            xrayUrl = new URL(xrayUrlStr);
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "Error 1: " + e.getMessage());
            Log.w(TAG, "Error 1 stack: " + Log.getStackTraceString(e));
        }
   
        // failsafe - without a valid URL there is nothing to send
        if (xrayUrl != null) {
            InputStream in;
            try {
                in = xrayUrl.openConnection().getInputStream();    
                in.close();
            } catch (Exception e) {
                Log.w(TAG, "Error 2: " + e.getMessage());
                Log.w(TAG, "Error 2 stack: " + Log.getStackTraceString(e));
            }
        }
        
        Log.w(TAG, "sendTokenToServer ended");
    }
}
