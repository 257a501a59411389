/*
 * Tests GLHelper's in-app purchase calls against GameActivity's purchase delegate and
 * BillingClient. BillingClient sells and owns only what a test registers with addProduct and
 * markPurchased. Every store answer is posted to the main looper, so after a call that talks to
 * the store a test runs idle() before checking results. Completed purchases reach the engine as
 * "AndroidGame" log lines, which validationQueue filters. PurchasePassportActivity is also started
 * directly, with its request code and SKU as extras, and is judged by whether it finishes and by
 * its result code.
 */
package com.android.Game11Bits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	@Before
	public void setUp() {
		// Both are static. Clearing them gives each test no delegate until startGame creates one,
		// which withoutDelegatePurchaseCallsAnswerFalseOrNull depends on.
		GameActivity.mPurchaseDelegate = null;
		GLHelper.setInAppDelegate(null);
	}

	/** Starts the game screen, whose delegate connects to the store and reads owned purchases. */
	private static GameActivity startGame() {
		Intent intent = new Intent().putExtra("SourcePath", "/data/app/game/base.apk");
		GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		// Running the looper here lets the store connection and the owned-purchase query answer
		// before the activity is handed back.
		idle();
		return activity;
	}

	private static PurchasePassportActivity startPassport(int requestCode, String sku) {
		Intent intent = new Intent().putExtra("requestCode", requestCode).putExtra("SKU", sku);
		PurchasePassportActivity activity = Robolectric.buildActivity(PurchasePassportActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/** Lets the store's answers, posted to the UI thread, arrive. */
	private static void idle() {
		// Runs every task queued on the main looper, including the answers BillingClient posts
		// from startConnection, its queries and launchBillingFlow.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> validationQueue() {
		List<String> lines = new ArrayList<String>();
		// Keeps only validation-queue entries and drops every other AndroidGame line, so an empty
		// list means nothing was queued.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndroidGame"))
			if (item.msg.startsWith("addItemToInAppValidationQueue "))
				lines.add(item.msg);
		return lines;
	}

	@Test
	public void productInfoComesFromTheStoreOnceReady() {
		BillingClient.addProduct("gems_100", "100 gems", "A bag of gems", "$0.99");
		startGame();

		GLHelper.downloadProductInfo(new String[] {"gems_100", "no_such_item"});
		// The SKU query's answer is still queued on the looper at this point, so the info is not
		// ready until idle runs it.
		assertFalse(GLHelper.isProductInfoReady());
		idle();

		assertTrue(GLHelper.isProductInfoReady());
		assertEquals("100 gems", GLHelper.getProductTitle("gems_100"));
		assertEquals("A bag of gems", GLHelper.getProductDescription("gems_100"));
		assertEquals("$0.99", GLHelper.getProductPrice("gems_100"));
		// The store returns no details for an unregistered SKU, so all three getters give null for
		// it.
		assertNull(GLHelper.getProductTitle("no_such_item"));
		assertNull(GLHelper.getProductDescription("no_such_item"));
		assertNull(GLHelper.getProductPrice("no_such_item"));
	}

	@Test
	public void purchaseFlowForAKnownProductEndsUnpaid() {
		BillingClient.addProduct("shelter_kit", "Shelter kit", "Boards and nails", "$1.99");
		startGame();
		GLHelper.downloadProductInfo(new String[] {"shelter_kit"});
		idle();

		// A SKU without downloaded details is refused at once. A known SKU starts the flow and
		// returns true before the store answers.
		assertFalse(GLHelper.requestPurchase("no_such_item"));
		assertTrue(GLHelper.requestPurchase("shelter_kit"));
		idle();

		// For an SKU not marked purchased, BillingClient ends the flow with USER_CANCELED. This
		// leaves the item unowned, raises no error and queues nothing.
		assertFalse(GLHelper.isInAppPurchasePurchased("shelter_kit"));
		assertFalse(GLHelper.checkError());
		assertEquals(0, validationQueue().size());
	}

	@Test
	public void paidPurchaseIsOwnedAndQueuedForValidation() {
		BillingClient.addProduct("story_pack", "Story pack", "Three new stories", "$2.99");
		startGame();
		GLHelper.downloadProductInfo(new String[] {"story_pack"});
		idle();
		assertFalse(GLHelper.isInAppPurchasePurchased("story_pack"));

		// Marking the SKU before the request makes BillingClient's flow end with OK and a Purchase
		// for it.
		BillingClient.markPurchased("story_pack");
		assertTrue(GLHelper.requestPurchase("story_pack"));
		idle();

		assertTrue(GLHelper.isInAppPurchasePurchased("story_pack"));
		// The queued line carries the SKU, the purchase's JSON and a trailing 0.
		assertEquals("[addItemToInAppValidationQueue story_pack {\"productId\":\"story_pack\"} 0]", validationQueue().toString());
	}

	@Test
	public void withoutDelegatePurchaseCallsAnswerFalseOrNull() {
		// No startGame here, so there is no delegate and every call must fall back to false or
		// null instead of throwing.
		GLHelper.downloadProductInfo(new String[] {"gems_100"});
		assertFalse(GLHelper.areInAppPurchasesAvailable());
		assertFalse(GLHelper.isProductInfoReady());
		assertNull(GLHelper.getProductTitle("gems_100"));
		assertNull(GLHelper.getProductDescription("gems_100"));
		assertNull(GLHelper.getProductPrice("gems_100"));
		assertNull(GLHelper.getDefaultCurrency());
		assertFalse(GLHelper.requestPurchase("gems_100"));
		assertFalse(GLHelper.isInAppPurchasePurchased("gems_100"));
		assertFalse(GLHelper.checkError());
	}

	@Test
	public void defaultCurrencyIsDollar() {
		startGame();
		assertEquals("$", GLHelper.getDefaultCurrency());
	}

	@Test
	public void offlineNetworkCheckIsFalseWithAToast() throws Exception {
		GameActivity activity = startGame();
		// A null active network makes the device look offline to anything that asks
		// ConnectivityManager.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		// The engine calls this private method through JNI.
		Method isNetworkAvailable = GLHelper.class.getDeclaredMethod("isNetworkAvailable");
		isNetworkAvailable.setAccessible(true);
		assertEquals(false, isNetworkAvailable.invoke(null));
		assertEquals("no internet connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void passportInitEndsOk() {
		// REQUEST_INIT with no SKU only connects to the store; a successful connection finishes
		// the activity with RESULT_OK.
		PurchasePassportActivity activity = startPassport(PurchaseActivity.REQUEST_INIT, null);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void passportFailedStoreConnectionEndsCanceled() {
		// The next startConnection reports BILLING_UNAVAILABLE, which the passport activity turns
		// into RESULT_CANCELED.
		BillingClient.failNextConnection();
		PurchasePassportActivity activity = startPassport(PurchaseActivity.REQUEST_INIT, null);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void passportPurchaseStartsTheFlowForItsSku() {
		BillingClient.addProduct("passport", "Passport", "Leave the city", "$4.99");
		BillingClient.markPurchased("passport");
		// No GameActivity is started. The passport activity alone runs the flow for its SKU extra,
		// and since the SKU is marked purchased, it is queued just like an in-game purchase.
		startPassport(PurchaseActivity.REQUEST_PASSPORT_PURCHASE, "passport");
		assertEquals("[addItemToInAppValidationQueue passport {\"productId\":\"passport\"} 0]", validationQueue().toString());
	}
}
