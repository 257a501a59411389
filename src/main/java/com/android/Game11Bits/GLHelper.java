/*
 * Acts as a static bridge that the game engine calls for platform services. It forwards GL context
 * and surface calls to GLMainView and store calls to a PurchaseDelegate, and it builds and sends
 * analytics events through Apsalar. It also answers device, memory and input queries and reads app
 * resources by name through reflection. All state is held in static fields, so setGameActivity,
 * setMainView, setInAppDelegate and SetResources must run before the methods that read them;
 * several queries use gameActivity with no null check. An analytics event is built in three calls
 * that share eventName and eventInfo: PrepareAnalyticsEvent, then any Add*ParamToAnalyticsEvent
 * calls, then SubmitAnalyticsEvent.
 */
package com.android.Game11Bits;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InputDevice;

import com.apsalar.sdk.Apsalar;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class GLHelper {
	
	/**
	 * Instances hold no state; constructing one only logs the device model and manufacturer, since
	 * every other member is static.
	 */
	public GLHelper() {
		Log.w("GLHelper", String.format("Device model: %s, manufacturer: %s", android.os.Build.MODEL, android.os.Build.MANUFACTURER));
	}
	
	/**
	 * Set by setGameActivity. GetScreenXDensity, GetScreenYDensity, IsAndroidTV, the
	 * sound-enhancer methods and isBenchmarkBuild use it without a null check, so calling them
	 * before it is set throws NullPointerException.
	 */
	static protected GameActivity gameActivity;
	/**
	 * Stored and returned as given; no other method in this class reads it.
	 */
	private static Context mMainContext;
    public static void setGameActivity(GameActivity gameActivityP) {
    	gameActivity = gameActivityP;
    }
    public static void setMainContext(Context mainContext) {
		mMainContext = mainContext;
    }
    public static Context getMainContext() {
    	return mMainContext;
    }
    
    
    /**
     * Target of every store wrapper below; null is allowed and makes those wrappers log and return
     * null, false or nothing instead of throwing.
     */
    static protected PurchaseDelegate inAppDelegate;
    public static void setInAppDelegate(PurchaseDelegate inAppDelegateP) {
    	// The log records only whether the delegate is null, which helps explain later "null
    	// PurchaseDelegate" messages from the wrappers.
    	if (inAppDelegateP == null)
    		Log.w("GLHelper", "+ purchase delegate set to null");
		else Log.w("GLHelper", "+ purchase delegate set to not null");
    	inAppDelegate = inAppDelegateP;
    }
    
    /**
     * The GL entry points in this class call static GLMainView methods, so they don't depend on
     * gameView being set.
     */
    public static void CloseGLContext() {
    	GLMainView.closeGL();
    }
    
    /**
     * Only EnableDeviceMotionInput reads this instance.
     */
    static protected GLMainView gameView;
    public static void setMainView(GLMainView iGameView) {
    	gameView = iGameView;
    }
    
    public static void DestroyGLSurface() {
    	Log.w("GLHelper", "+ DestroyGLSurface");
    	GLMainView.destroyGLSurface();
    }
    
    public static void InitGLContext() {
    	GLMainView.initGL();
    }
    
    public static void InitGLSurface() {
    	Log.w("GLHelper", "+ InitGLSurface");
    	GLMainView.createGLSurface();
    }
    
    /**
     * eventName and eventInfo together form the single event being built; both null means no event
     * is open.
     */
    static protected String eventName = null;
    static protected JSONObject eventInfo = null;
    /**
     * Opens a new event only when none is pending, so a second Prepare before Submit returns false
     * and keeps the earlier event and its parameters. Example: Prepare("a") returns true,
     * Prepare("b") returns false, and the next Submit sends "a".
     */
    public static boolean PrepareAnalyticsEvent(String iName) {
    	if ((eventInfo == null) && (eventName == null)) {
    		Log.w("GLHelper", "+ " + String.format("Report %s created", iName));
    		eventName = iName;
            eventInfo = new JSONObject();
            return true;
    	}
    	Log.w("GLHelper", "+ " + String.format("Report %s failed", iName));
		return false;
    }
    public static void AddFloatParamToAnalyticsEvent(String iName, float value) {
    	
    	// Without an earlier successful PrepareAnalyticsEvent, the parameter is logged and
    	// dropped. A repeated name replaces the earlier value, because JSONObject.put overwrites.
    	if (eventInfo != null) {
    		try {
    			Log.w("GLHelper", "+ " + String.format("Report param: %s=%f", iName, value));
    			// JSONObject.put rejects NaN and infinite numbers with JSONException, which is
    			// only logged here, so such a value is left out of the event.
    			eventInfo.put(iName, value);
    		} catch (JSONException e) {
    			Log.w("GLHelper", "+ " + String.format("Report param: %s=%f - EXCEPTION!", iName, value));
    		}
    	} else
			Log.w("GLHelper", "+ " + String.format("Report param: %s - eventInfo is null!", iName));
    }
    /**
     * String values go in as given; with org.json, putting a null value removes the key instead of
     * adding it.
     */
    public static void AddStrParamToAnalyticsEvent(String iName, String value) {
		
    	if (eventInfo != null) {
			try {
				Log.w("GLHelper", "+ " + String.format("Report param: %s=%s", iName, value));
				eventInfo.put(iName, value);
			} catch (JSONException e) {
				Log.w("GLHelper", "+ " + String.format("Report param: %s=%s - EXCEPTION!", iName, value));
			}
		} else
			Log.w("GLHelper", "+ " + String.format("Report param: %s - eventInfo is null!", iName));
    }
    /**
     * Uses the same open-event check as the float and string variants; on JSONException the
     * parameter is logged and dropped.
     */
    public static void AddIntParamToAnalyticsEvent(String iName, int value) {
    	
    	if (eventInfo != null) {
			try {
				Log.w("GLHelper", "+ " + String.format("Report param: %s=%d", iName, value));
				eventInfo.put(iName, value);
			} catch (JSONException e) {
				Log.w("GLHelper", "+ " + String.format("Report param: %s=%d - EXCEPTION!", iName, value));
			}
		} else
			Log.w("GLHelper", "+ " + String.format("Report param: %s - eventInfo is null!", iName));
    }
    
    /**
     * Sends the pending event through Apsalar.eventJSON when both parts are set. Both fields are
     * then cleared whatever the outcome, so the next PrepareAnalyticsEvent can succeed even after
     * a failed submit.
     */
    public static void SubmitAnalyticsEvent() {
        if ((eventInfo != null) && (eventName != null)) {
        	Apsalar.eventJSON(eventName, eventInfo);
        	Log.w("GLHelper", "Report submited!");
        } else
        	Log.w("GLHelper", "Report not submited - eventInfo or eventName is null!");
        eventName = null;
        eventInfo = null;
    }
    
    /**
     * Returns the locale's toString form, with language and country joined by an underscore, such
     * as "en_US".
     */
    public static String GetSystemLanguage() {
    	return Locale.getDefault().toString();
    }
    public static String GetDeviceString() {
    	return android.os.Build.MANUFACTURER + " / " + android.os.Build.MODEL;
    }
    public static String GetOSVersionString() {
    	return android.os.Build.VERSION.RELEASE;
    }
    
    /**
     * Returns the byte offset of the asset within the package file, taken from its asset
     * descriptor. A missing or compressed asset makes openFd throw IOException and yields 0.
     * SetResources must run first; otherwise resources is null and this throws
     * NullPointerException.
     */
    public static int GetResourceOffset(String iPath) {
    	try {
    		AssetFileDescriptor descriptor = resources.getAssets().openFd(iPath);
    		int offset = (int) descriptor.getStartOffset();
    		descriptor.close();
    		return offset;
    	} catch (IOException e) {
    		return 0;
    	}
    }
    
    /**
     * Set by SetResources; only GetResourceOffset reads it.
     */
    protected static Resources resources;
    static public void SetResources(Resources resources) {
    	GLHelper.resources = resources;
    }
    
    
    /**
     * Returns physical pixels per inch along X, as reported by the display metrics of the
     * application context.
     */
    static public float GetScreenXDensity() {
    	DisplayMetrics metrics = gameActivity.getApplicationContext().getResources().getDisplayMetrics();
    	Log.w("GLHelper", "+ " + String.format("GetScreenXDensity: %f", metrics.xdpi));
		return metrics.xdpi;
	}
    static public float GetScreenYDensity() {
    	DisplayMetrics metrics = gameActivity.getApplicationContext().getResources().getDisplayMetrics();
    	Log.w("GLHelper", "+ " + String.format("GetScreenYDensity: %f", metrics.ydpi));
		return metrics.ydpi;
	}
    
    public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}
    
    /**
     * Compares the manufacturer string with a fixed value, exactly and case-sensitively.
     */
    public static boolean IsHtcDevice() {
    	boolean isHtc = "HTC".equals(Build.MANUFACTURER);
    	Log.w("GLHelper", "+ IsHtcDevice: " + android.os.Build.MANUFACTURER);
    	return isHtc;
    }
    
    /**
     * True only when the manufacturer matches a fixed string and the model equals one of five
     * listed strings; any other model from that maker returns false.
     */
    public static boolean RunsOnKindle() {
    	if (Build.MANUFACTURER.equals("Amazon")) {
    		if (Build.MODEL.equals("Kindle Fire") ||
    			Build.MODEL.equals("KFOT") ||
    			Build.MODEL.equals("KFTT") ||
    			Build.MODEL.equals("KFJWI") ||
    			Build.MODEL.equals("KFJWA")
    		   )
    			return true;
    	}
    	return false;
    }
    
    /**
     * Treats a device as TV-like when it reports neither the telephony nor the touchscreen
     * feature; a device with either one returns false.
     */
    public static boolean IsAndroidTV() {
    	Log.w("GLHelper", "+ " + String.format("IsAndroidTV: %s, manufacturer: %s", android.os.Build.MODEL, android.os.Build.MANUFACTURER));
    	if (gameActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) == false &&
            gameActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) == false) {
                // Yes, its Android TV or anything else w/o telephone
        	return true;
    	}
    	return false;
    }

    /**
     * Matches the manufacturer first, then a model prefix, so any model string that starts with
     * that prefix counts.
     */
    public static boolean IsFireTV() {
		Log.w("GLHelper", "+ " + String.format("IsFireTV: %s, manufacturer: %s", android.os.Build.MODEL, android.os.Build.MANUFACTURER));
		if (!android.os.Build.MANUFACTURER.equals("Amazon"))
			return false;
		if (Build.MODEL.startsWith("AFT"))
			return true;
		return false;
	}

    /**
     * Uses the same two-step test as IsFireTV, with a different manufacturer and model prefix.
     */
    public static boolean IsNvidiaShield() {
		Log.w("GLHelper", "+ " + String.format("IsNvidiaShield: %s, manufacturer: %s", android.os.Build.MODEL, android.os.Build.MANUFACTURER));
		if (!android.os.Build.MANUFACTURER.equals("NVIDIA"))
			return false;
		if (Build.MODEL.startsWith("SHIELD"))
			return true;
		return false;
	}

    /**
     * Returns true when any installed activity resolves the sound-enhancer settings action.
     * Otherwise it falls back to the manufacturer test used by IsHtcDevice, so a device from that
     * maker returns true even without the activity.
     */
    public static boolean IsHtcSoundEnhancerAvailable() {
    	Intent soundEnhancerIntent = new Intent("com.htc.HtcSoundEnhancerSetting.ShowSettingPage");
    	final List<ResolveInfo> list = gameActivity.getPackageManager().queryIntentActivities(soundEnhancerIntent, 0);
    	if (!list.isEmpty())
        {
    		Log.w("GLHelper", "+ IsHtcSoundEnhancerAvailable: TRUE");
        }
        else
        {
        	Log.w("GLHelper", "+ IsHtcSoundEnhancerAvailable: FALSE");
        }
    	
    	if (!list.isEmpty())
    		return true;
    	boolean isHtc = "HTC".equals(Build.MANUFACTURER);
    	Log.w("GLHelper", "+ IsHtcSoundEnhancerAvailable: " + Build.MANUFACTURER + "  " + android.os.Build.VERSION.SDK_INT);
    	return isHtc;
    }
    /**
     * Compares the package name with a fixed benchmark name, ignoring case, on the first call
     * only. The answer is cached in sIsBenchmarkBuild, and sIsBenchmarkChecked marks the cache as
     * filled.
     */
    public static boolean isBenchmarkBuild() {
    	if (!sIsBenchmarkChecked)
        {
    		sIsBenchmarkBuild = gameActivity.getPackageName().equalsIgnoreCase("com.landevel.anomaly2Benchmark");
    		sIsBenchmarkChecked = true;
        }
    	return sIsBenchmarkBuild;
    }
    /**
     * Meaningful only once sIsBenchmarkChecked is true.
     */
    protected static boolean sIsBenchmarkBuild = false;
    protected static boolean sIsBenchmarkChecked = false;
    /**
     * Mirrors IsHtcSoundEnhancerAvailable. It opens the settings page when the action resolves,
     * opens the general system settings on devices from that manufacturer, and otherwise does
     * nothing.
     */
    public static void StartHtcSoundEnhancer() {
		Intent soundEnhancerIntent = new Intent("com.htc.HtcSoundEnhancerSetting.ShowSettingPage");
		final List<ResolveInfo> list = gameActivity.getPackageManager().queryIntentActivities(soundEnhancerIntent, 0);
    	if (!list.isEmpty())
        {
    		gameActivity.startActivity(soundEnhancerIntent);
        }
		else
			if ("HTC".equals(Build.MANUFACTURER))
			{
		  		Intent intent=new Intent("android.settings.SETTINGS");
		  		gameActivity.startActivity(intent);
			}
    }
    
    

    /**
     * Each product wrapper forwards to inAppDelegate when it is set and otherwise logs and returns
     * null, so callers must treat null as no data.
     */
    public static String getProductTitle(String iProductId) {
    	if (inAppDelegate != null) {
    		Log.w("GLHelper", "+ getting product title...");
        	return inAppDelegate.getProductTitle(iProductId);
    	} else {
    		Log.w("GLHelper", "+ trying to get product title with null PurchaseDelegate! Ignoring...");
    		return null;
    	}
    }
    public static String getProductDescription(String iProductId) {
    	if (inAppDelegate != null) {
    		Log.w("GLHelper", "+ getting product description...");
        	return inAppDelegate.getProductDescription(iProductId);
    	} else {
    		Log.w("GLHelper", "+ trying to get product description with null PurchaseDelegate! Ignoring...");
    		return null;
    	}
    }
    public static String getProductPrice(String iProductId) {
    	if (inAppDelegate != null) {
    		Log.w("GLHelper", "+ getting product price...");
        	return inAppDelegate.getProductPrice(iProductId);
    	} else {
    		Log.w("GLHelper", "+ trying to get product price with null PurchaseDelegate! Ignoring...");
    		return null;
    	}
    }
    public static String getDefaultCurrency() {
    	if (inAppDelegate != null) {
    		Log.w("GLHelper", "+ getting default currency...");
        	return inAppDelegate.getDefaultCurrency();
    	} else {
    		Log.w("GLHelper", "+ trying to get default currency with null PurchaseDelegate! Ignoring...");
    		return null;
    	}
    }
    /**
     * false means either that there is no delegate or that the delegate reports the info is not
     * ready; the caller can't tell the two apart.
     */
    public static boolean isProductInfoReady() {
    	if (inAppDelegate != null) {
        	return inAppDelegate.isProductInfoReady();
    	} else {
    		Log.w("GLHelper", "+ trying to check product info with null PurchaseDelegate! Ignoring...");
    		return false;
    	}
    }
    /**
     * Nothing is returned; without a delegate the request is logged and dropped.
     */
    public static void downloadProductInfo(String ProductIDs[]) {
    	if (inAppDelegate != null) {
    		Log.w("GLHelper", "+ downloading product info...");
        	inAppDelegate.downloadProductInfo(ProductIDs);
    	} else
    		Log.w("GLHelper", "+ trying to download product info with null PurchaseDelegate! Ignoring...");
    }
    /**
     * Returns the delegate's answer unchanged and logs it; false also covers the case where there
     * is no delegate.
     */
    public static boolean requestPurchase(String iProductId) {
    	if (inAppDelegate != null) {
    		Log.w("GLHelper", "+ requesting purchase...");
        	boolean purchaseResult = inAppDelegate.requestPurchase(iProductId);
        	if (purchaseResult)
            	Log.w("GLHelper", "+ purchase request success");
        	else
            	Log.w("GLHelper", "+ purchase request failed!");
        	return purchaseResult;
    	} else {
    		Log.w("GLHelper", "+ trying to send purchase request with null PurchaseDelegate! Ignoring...");
    		return false;
    	}
    }
    /**
     * Without a delegate the confirmation is dropped with no log, unlike most wrappers here.
     */
    public static void confirmPurchase(String iProductId) {
    	if (inAppDelegate != null) {
        	inAppDelegate.confirmPurchase(iProductId);
    	}
    }
    /**
     * Forwards the same way as requestPurchase and returns false when there is no delegate.
     */
    public static boolean isInAppPurchasePurchased(String iProductId) {
    	if (inAppDelegate != null) {
    		Log.w("GLHelper", "+ isInAppPurchasePurchased requesting purchase...");
        	boolean purchaseResult = inAppDelegate.isInAppPurchasePurchased(iProductId);
        	if (purchaseResult)
            	Log.w("GLHelper", "+ isInAppPurchasePurchased purchase request success");
        	else
            	Log.w("GLHelper", "+ isInAppPurchasePurchased purchase request failed!");
        	return purchaseResult;
    	} else {
    		Log.w("GLHelper", "+ isInAppPurchasePurchased trying to send purchase request with null PurchaseDelegate! Ignoring...");
    		return false;
    	}
    }
    /**
     * false when there is no delegate or when the delegate reports purchases unavailable; the log
     * lines tell the two cases apart.
     */
    public static boolean areInAppPurchasesAvailable() {
    	if (inAppDelegate != null) {
    		Log.w("GLHelper", "+ checking purchases availibility...");
    		boolean result = inAppDelegate.areInAppPurchasesAvailable();
    		if (result)
    			Log.w("GLHelper", "+ delegate is present; purchases available!");
    		else
    			Log.w("GLHelper", "+ delegate is present; purchases unavailable!");
    		return result;
    	} else {
    		Log.w("GLHelper", "+ delegate is null; purchases unavailable!");
    		return false;
    	}
    }
    /**
     * Does nothing, silently, without a delegate.
     */
    public static void restoreTransactions() {
    	if (inAppDelegate != null) {
        	inAppDelegate.restoreTransactions();
    	}
    }
    /**
     * Returns false without a delegate, so a missing delegate reads as no error.
     */
    public static boolean checkError() {
    	if (inAppDelegate != null) {
        	return inAppDelegate.checkError();
    	} else {
    		Log.w("GLHelper", "+ trying to check error info with null checkError! Ignoring...");
    		return false;
    	}
    }
    
    /**
     * Unlike the Prepare/Submit path, this sends an event at once through Apsalar and leaves
     * eventName and eventInfo untouched.
     */
    public static void AnalyticsEvent(String iEventName) {
    	Log.w("GLHelper", "+ " + String.format("AnalyticsEvent: %s", iEventName));
    	Apsalar.event(iEventName);
    }    
    public static void AnalyticsEvent(String iEventName, String iParam) {
    	Log.w("GLHelper", "+ " + String.format("AnalyticsEvent: %s with param %s", iEventName, iParam));
    	Apsalar.event(iEventName, iParam);
    }
    
    /**
     * Buffer swaps and context switches go straight to GLMainView's static methods.
     */
    public static void SwapBuffers() {
    	GLMainView.swapBuffers();
    }
    
    public static void SetGLContext() {
        GLMainView.setGLContext();
    }
    
    public static void SetNullGLContext() {
    	GLMainView.setNullGLContext();
    }
    
    public static void SetResourceCreationGLContext() {
    	GLMainView.setResourceCreationGLContext();
    }
    
    /**
     * Does nothing until setGameActivity has run; the quit itself is GameActivity's static Quit.
     */
    public static void Quit() {
    	if (gameActivity != null) {
    		GameActivity.Quit();
    	}
    }
    /**
     * Always returns true after asking Quit to run.
     */
    public static boolean onExitGame() {
    	GLHelper.Quit();
    	return true;
    }
    
    /**
     * Posts iJson as a UTF-8 body to iUrl with a checksum added as query parameter x. It returns
     * whether the request completed without an exception; the response is not read.
     */
    static public boolean sendHttpRequest(String iJson, String iUrl) {
    	Log.w("AndroidNetworking", "+ sendHttpRequest");
    	
    	// create a validating md5
    	MessageDigest md5;
    	try {
    		md5 = MessageDigest.getInstance("MD5");
    	} catch (NoSuchAlgorithmException e) {
    		e.printStackTrace();
    		return false;
    	}
    	
    	// The checksum covers the JSON text followed by a fixed suffix, not the JSON alone.
    	String validatingString = iJson + "ValidationString";
    	char[] chars = new char[validatingString.length()];
    	validatingString.getChars(0, validatingString.length(), chars, 0);
    	// Each char is narrowed to its low 8 bits, so 'A' (0x0041) becomes byte 0x41, and a
    	// character above 0xFF loses its high byte.
    	byte[] bytes = new byte[validatingString.length()];
    	for (int i = 0; i < validatingString.length(); ++i) {
    		bytes[i] = (byte)chars[i];
    	}
    	md5.update(bytes);
    	// An MD5 digest is 16 bytes, which matches the sixteen indexes read below.
    	byte digest[] = md5.digest();
    	
    	// Each byte becomes two uppercase hex digits, giving 32 characters. For a negative Byte,
    	// %X adds 256 first, so byte -13 prints as F3.
    	iUrl = iUrl + "?x=" + String.format("%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X%02X", 
    			digest[0], digest[1], digest[2], digest[3],
    			digest[4], digest[5], digest[6], digest[7],
    			digest[8], digest[9], digest[10], digest[11],
    			digest[12], digest[13], digest[14], digest[15]
    			);
    	
    	// Appended with an ampersand, which relies on the ?x= parameter added just above.
    	iUrl += "&uue=1";
    	
        Log.w("AndroidNetworking", "+ sendHttpRequest: url = " + iUrl);
        Log.w("AndroidNetworking", "+ sendHttpRequest: json = " + iJson);
    	HttpClient httpclient = new DefaultHttpClient();
        HttpPost request = new HttpPost(iUrl);
        // Stays true whenever execute returns, whatever the HTTP status.
        boolean result = true;
        try {
        	StringEntity se = new StringEntity(iJson, "UTF-8");
            request.setEntity(se);
            httpclient.execute(request);
        } catch (ClientProtocolException e) {
        	result = false;
            e.printStackTrace();
        }catch (IOException e) {
        	result = false;
            e.printStackTrace();
        }
        // Reached after both the success and the caught-failure paths, releasing the client's
        // connections.
        httpclient.getConnectionManager().shutdown();
        Log.w("AndroidNetworking", "+ sendHttpRequest: result = " + (result ? "ok" : "fail"));
        return result;
    }
    /**
     * The memory getters divide byte counts by 1024*1024 to give mebibytes as a float; for
     * example, 52428800 bytes gives 50.0.
     */
    static public float getAllocatedMemory() {
    	return Runtime.getRuntime().totalMemory() / (1024.0f * 1024.0f);
    }
    
    static public float getFreeMemory() {
    	return Runtime.getRuntime().freeMemory() / (1024.0f * 1024.0f);
    }
    
    static public float getMaxMemory() {
    	return Runtime.getRuntime().maxMemory() / (1024.0f * 1024.0f);
    }
    
    /**
     * These native heap figures come from android.os.Debug and cover the native allocator, apart
     * from the Java heap values above.
     */
    static public float getNativeHeapSize() {
    	return Debug.getNativeHeapSize() / (1024.0f * 1024.0f);
    }
    
    static public float getNativeHeapAllocatedSize() {
    	return Debug.getNativeHeapAllocatedSize() / (1024.0f * 1024.0f);
    }
    
    static public float getFreeMemgetNativeHeapFreeSizeorySize() {
    	return Debug.getNativeHeapFreeSize() / (1024.0f * 1024.0f);
    }
    
    /**
     * Returns 0 when no activity is set or the package lookup fails, so a 0 result can't be told
     * apart from a failure.
     */
    static public int getAppVersionCode() {
    	if (gameActivity == null)
    		return 0;
    	else {
    		PackageInfo packageInfo;
	         try
	         {
	        	 packageInfo = gameActivity.getPackageManager().getPackageInfo(getAppPackageName(), 0);
	         }
	         catch (Exception e)
	         {
	         	e.printStackTrace();
	         	return 0;
	         }
	         if (packageInfo == null)
	           return 0;
	         return packageInfo.versionCode;
    	}
    }
    /**
     * Returns an empty string when no activity is set.
     */
    static public String getAppPackageName() {
    	if (gameActivity == null)
    		return "";
    	else
    		return gameActivity.getPackageName();
    }
    
    /**
     * Forwards the same way as the store wrappers and returns false without a delegate.
     */
    private static boolean isNetworkAvailable()
    {
    	if (inAppDelegate != null) {
    		Log.w("GLHelper", "+ checking internet connection...");
        	return inAppDelegate.isNetworkAvailable();
    	} else {
    		Log.w("GLHelper", "+ trying to check internet connection with null PurchaseDelegate! Ignoring...");
    		return false;
    	}
    }
    
    /**
     * Defaults to the string path, which parses a string resource's text rather than returning the
     * resource id.
     */
    public static int getIntResource(Context context, String name) {
    	return getIntResource(context, name, false);
    }
    /**
     * With use_reflection false, name is looked up as a string resource and its text parsed: "42"
     * gives 42, while "abc" or a missing resource gives 0. With use_reflection true, it returns
     * the value of the field named name in the app's R$string class, which is the resource id, not
     * the string's content.
     */
    public static int getIntResource(Context context, String name, boolean use_reflection) {
    	if (!use_reflection) {
			String string_value = getStringResource(context, name);
			if (string_value != null) {
				try {
					return Integer.parseInt(string_value);
				} catch (Exception e) {
					Log.w("GLHelper", "+ getIntResource: error while parsing \"" + string_value + "\". Returning 0...");
					return 0;
				}
			}
			Log.w("GLHelper", "+ getIntResource: error - parsing null. Returning 0...");
			return 0;
		} else {
	    	Object value_object;
			try {
				value_object = getResource(context, name);
				if (value_object != null) {
					Log.w("GLHelper", "+ getIntResource: cast to integer");
					// If the field's value isn't an Integer, this cast throws ClassCastException,
					// which the catch below turns into 0.
					Integer value_integer_object = (Integer)value_object;
					Log.w("GLHelper", "+ getIntResource: integer object: " + value_integer_object.toString());
					int value_integer = value_integer_object.intValue();
					Log.w("GLHelper", "+ getIntResource: integer value: " + value_integer);
					return value_integer;
				}
				return 0;
		    } catch (Exception e) {
		    	Log.w("GLHelper", "+ getIntResource: ERROR! Returning 0...");
				return 0;
		    }
		}
    }
    public static int getIntResource(Context context, String name, String group) {
    	return getIntResource(context, name, group, false);
    }
    /**
     * Has the same two paths as the overload above, but both read the R nested class named by
     * group, with getResource's fallback package when the app's own class fails.
     */
    public static int getIntResource(Context context, String name, String group, boolean use_reflection) {
    	if (!use_reflection) {
			String string_value = getStringResource(context, name, group);
			if (string_value != null) {
				try {
					return Integer.parseInt(string_value);
				} catch (Exception e) {
					Log.w("GLHelper", "+ getIntResource: error while parsing \"" + string_value + "\". Returning 0...");
					return 0;
				}
			}
			Log.w("GLHelper", "+ getIntResource: error - parsing null. Returning 0...");
			return 0;
		} else {
	    	Object value_object;
			try {
				value_object = getResource(context, name, group);
				if (value_object != null) {
					Log.w("GLHelper", "+ getIntResource: cast to integer");
					Integer value_integer_object = (Integer)value_object;
					Log.w("GLHelper", "+ getIntResource: integer object: " + value_integer_object.toString());
					int value_integer = value_integer_object.intValue();
					Log.w("GLHelper", "+ getIntResource: integer value: " + value_integer);
					return value_integer;
				}
				return 0;
		    } catch (Exception e) {
		    	Log.w("GLHelper", "+ getIntResource: ERROR! Returning 0...");
				return 0;
		    }
		}
    }
    /**
     * Resolves name to a resource id by reflection on R$string, then asks the context for that
     * string. Returns null when the field is missing or not an Integer, or when getString throws.
     */
    public static String getStringResource(Context context, String name) {
    	try {
        	Object value_object = getResource(context, name);
        	if (value_object != null) {
        		Log.w("GLHelper", "+ getStringResource: cast to integer");
				Integer value_integer_object = (Integer)value_object;
				Log.w("GLHelper", "+ getStringResource: integer object: " + value_integer_object.toString());
				int value_integer = value_integer_object.intValue();
				Log.w("GLHelper", "+ getStringResource: integer value: " + value_integer);
				String string_value = context.getString(value_integer);
				Log.w("GLHelper", "+ getStringResource: string value: " + string_value);
				return string_value;
    	    }
    	    return null;
	    } catch (Exception e) {
	    	Log.w("GLHelper", "+ getStringResource: ERROR! Returning null...");
			return null;
	    }
    }
    /**
     * Works like the two-argument form but reads the id from R$group. That id is still passed to
     * getString, so any exception from getString, for example for an id that isn't a string
     * resource, gives null.
     */
    public static String getStringResource(Context context, String name, String group) {
    	try {
        	Object value_object = getResource(context, name, group);
        	if (value_object != null) {
        		Log.w("GLHelper", "+ getStringResource: cast to integer");
				Integer value_integer_object = (Integer)value_object;
				Log.w("GLHelper", "+ getStringResource: integer object: " + value_integer_object.toString());
				int value_integer = value_integer_object.intValue();
				Log.w("GLHelper", "+ getStringResource: integer value: " + value_integer);
				String string_value = context.getString(value_integer);
				Log.w("GLHelper", "+ getStringResource: string value: " + string_value);
				return string_value;
    	    }
    	    return null;
	    } catch (Exception e) {
	    	Log.w("GLHelper", "+ getStringResource: ERROR! Returning null...");
			return null;
	    }
    }
    /**
     * Builds the binary name of the generated R class for the context's package, then reads the
     * static field named name. For example, package com.example gives com.example.R$string, where
     * $ marks the nested class. Any failure is logged with its stack trace and returns null.
     */
    public static Object getResource(Context context, String name) {
    	Object object = null;
        Field field;
        String group = "string";
        String package_name_and_group = context.getPackageName() + "." + "R" + "$" + group;
    	try {
    		Log.w("GLHelper", "+ getResource: get class \"" + package_name_and_group + "\"");
			Class<?> res_class = Class.forName(package_name_and_group);
			Log.w("GLHelper", "+ getResource: get field \"" + name + "\"");
			field = res_class.getDeclaredField(name);
			Log.w("GLHelper", "+ getResource: get value object");
	    	// The field is static, so get takes null as the instance.
	    	object = field.get(null);
	    	Log.w("GLHelper", "+ getResource: value object retrieved: " + ((object == null) ? "<<NULL>>" : object.toString()));
	    	return object;
	    } catch (Exception e) {
	    	Log.w("GLHelper", "+ getResource EXCEPTION: className=" + package_name_and_group + ", name=" + name);
	    	Log.w("GLHelper", Log.getStackTraceString(e));
	    	return null;
	    }
    }
    /**
     * Tries the nested class group in the context's package first; if that fails, it repeats the
     * lookup in a fixed fallback package. Returns null when both attempts fail or the field itself
     * holds null.
     */
    public static Object getResource(Context context, String name, String group) {
    	Object object = null;
        Field field;
        String package_name_and_group = context.getPackageName() + "." + "R" + "$" + group;
    	try {
    		Log.w("GLHelper", "+ getResource: get class \"" + package_name_and_group + "\"");
    		Class<?> res_class = Class.forName(package_name_and_group);
			Log.w("GLHelper", "+ getResource: get field \"" + name + "\"");
			field = res_class.getDeclaredField(name);
			Log.w("GLHelper", "+ getResource: get value object");
	    	object = field.get(null);
	    	Log.w("GLHelper", "+ getResource: value object retrieved: " + ((object == null) ? "<<NULL>>" : object.toString()));
    	} catch (Exception e) {
    		// The fallback uses a hardcoded package name, so it finds the field only when that
    		// package's R class can be loaded.
    		package_name_and_group = "com.landevel.twommobile" + "." + "R" + "$" + group;
    		try {
    			Log.w("GLHelper", "+ getResource: get class \"" + package_name_and_group + "\"");
    			Class<?> res_class = Class.forName(package_name_and_group);
    			Log.w("GLHelper", "+ getResource: get field \"" + name + "\"");
    			field = res_class.getDeclaredField(name);
    			Log.w("GLHelper", "+ getResource: get value object");
    	    	object = field.get(null);
    	    	Log.w("GLHelper", "+ getResource: value object retrieved: " + ((object == null) ? "<<NULL>>" : object.toString()));
        	} catch (Exception e2) {
        		Log.w("GLHelper", "+ getResource EXCEPTION: className=" + package_name_and_group + ", name=" + name);
    	    	Log.w("GLHelper", Log.getStackTraceString(e2));
        	}
    	}
    	// object stays null when both lookups threw, because the catch blocks only log.
    	return object;
    }

//-----------------------------------------------------------------------------
    public static boolean IsJoystickPresent()
    {
        {
            int combindedSources = 0;

            // Sources from all input devices are ORed into one mask, so the required flags can
            // come from different devices.
            int[] deviceIds = InputDevice.getDeviceIds();
            for (int i = 0; i < deviceIds.length; ++i)
            {
                InputDevice device = InputDevice.getDevice(deviceIds[i]);
                Log.w("GLHelper", "+ " + String.format("DeviceSource: %x", device.getSources()));
                combindedSources |= device.getSources();
            }

            // Check for the following flags
            //   SOURCE_DPAD
            //   SOURCE_GAMEPAD
            //   SOURCE_CLASS_JOYSTICK 
                    
            final int joystickSourceFlags = InputDevice.SOURCE_DPAD | InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_CLASS_JOYSTICK;
            Log.w("GLHelper", "+ " + String.format("JoystickSource: %x", joystickSourceFlags));

            // A zero mask means no device reported any source. Otherwise the test needs every bit
            // of all three flag groups in the combined mask; a device with only a d-pad leaves the
            // gamepad and joystick bits unset, so this returns false.
            if (combindedSources > 0)
            {
            	if ((combindedSources & joystickSourceFlags) == joystickSourceFlags)
            		return true;		
                
            }
        }

        return false;
    }

//-----------------------------------------------------------------------------
    public static boolean IsTouchPresent()
    {
        {
            // Returns true when all bits of either of these two source flags appear in the ORed
            // mask of all devices.
            final int touchSourceFlagsSingle = InputDevice.SOURCE_TOUCHSCREEN;
            final int touchSourceFlagsMulti = InputDevice.SOURCE_TOUCHPAD;
            int combindedSources = 0;

            int[] deviceIds = InputDevice.getDeviceIds();
            for (int i = 0; i < deviceIds.length; ++i)
            {
                InputDevice device = InputDevice.getDevice(deviceIds[i]);
                Log.w("GLHelper", "+ " + String.format("DeviceSource: %x", device.getSources()));
                combindedSources |= device.getSources();
            }

            // Check for the following flags

            if ((combindedSources & touchSourceFlagsMulti) == touchSourceFlagsMulti ||
                (combindedSources & touchSourceFlagsSingle) == touchSourceFlagsSingle)
                return true;
            else
                return false;
        }
    }

//-----------------------------------------------------------------------------
    public static void openUrl(String url) 
    {
    	{
	        // Does nothing before setGameActivity has run. Otherwise it starts a VIEW intent for
	        // the parsed URI, and if no app handles it, startActivity throws
	        // ActivityNotFoundException to the caller.
	        if (gameActivity != null)
	        {
	            Uri uri = Uri.parse(url);
	            gameActivity.startActivity( new Intent( Intent.ACTION_VIEW, uri ) );
	        }
    	}
    }

//-----------------------------------------------------------------------------
    
//-----------------------------------------------------------------------------
// MainView

	public static void EnableDeviceMotionInput(boolean enable)
	{
		// Dropped silently until setMainView has supplied a view.
		if (gameView != null)
			gameView.EnableDeviceMotionInput(enable);
	}

	
//-----------------------------------------------------------------------------
}
