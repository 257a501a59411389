/*
 * Feeds GCMIntentService the intents a push service would deliver and checks what it leaves
 * behind: a notification under a fixed id, the static alert fields on GCMIntentService11BitBase,
 * or an HTTP request to a device server. deliver builds the intent from key/value pairs, runs the
 * service through create and startCommand, drains the service's own looper, and then destroys it.
 * message wraps deliver with the RECEIVE action, and the registration tests use the REGISTRATION
 * action. The alert fields are static, so setUp resets them before each test.
 */
package com.landevel.twommobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.Game11Bits.GCMIntentService11BitBase;
import com.android.Game11Bits.GoogleMainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        GCMIntentService11BitBase.alertPending = false;
        GCMIntentService11BitBase.alertText = "";
        GCMIntentService11BitBase.alertUrl = "";
    }

    // Delivers the intent as GCM would and waits for the service's worker thread to handle it.
    private void deliver(String action, String... extras) {
        Intent intent = new Intent(action);
        // Extras alternate key and value; an odd count would make extras[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ServiceController<GCMIntentService> controller =
                Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        // The service handles intents on its own looper, read by reflection from the private
        // mServiceLooper field. Idling that looper runs the delivered intent before any assertion.
        Looper looper = ReflectionHelpers.getField(controller.get(), "mServiceLooper");
        shadowOf(looper).idle();
        controller.destroy();
    }

    private void message(String... extras) {
        deliver("com.google.android.c2dm.intent.RECEIVE", extras);
    }

    private Notification notification() {
        // Returns null when nothing was posted under id 125899663, which the no-notification tests
        // rely on.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(125899663);
    }

    private Intent target() {
        // The PendingIntent's saved intent shows where a tap on the notification leads.
        return shadowOf(notification().contentIntent).getSavedIntent();
    }

    @Test
    public void runMessageShowsNotificationOpeningTheGame() {
        message("text", "New season", "run", "1");
        Notification n = notification();
        // The title comes from the product_name string resource and the text from the "text"
        // extra.
        assertEquals(context.getString(R.string.product_name), shadowOf(n).getContentTitle());
        assertEquals("New season", shadowOf(n).getContentText());
        assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
        assertEquals(GoogleMainActivity.class.getName(), target().getComponent().getClassName());
    }

    @Test
    public void marketMessageOpensTheMarket() {
        message("text", "Update", "market", "details?id=com.landevel.twommobile");
        assertEquals(Intent.ACTION_VIEW, target().getAction());
        assertEquals("market://details?id=com.landevel.twommobile", target().getDataString());
    }

    @Test
    public void urlMessageOpensTheBrowser() {
        message("text", "News", "url", "news.example/today");
        assertEquals(Intent.ACTION_VIEW, target().getAction());
        assertEquals("http://news.example/today", target().getDataString());
    }

    @Test
    public void alertIsKeptWithoutNotification() {
        // With "alert" set, the text and url are stored for the game and no notification is
        // posted. The https url is kept exactly as given.
        message("text", "Sale", "alert", "1", "url", "https://shop.example/sale");
        assertTrue(GCMIntentService11BitBase.alertPending);
        assertEquals("Sale", GCMIntentService11BitBase.alertText);
        assertEquals("https://shop.example/sale", GCMIntentService11BitBase.alertUrl);
        assertNull(notification());
    }

    @Test
    public void messageWithoutTextChangesNothing() {
        // Without a "text" extra, neither a notification nor an alert results.
        message("run", "1");
        assertNull(notification());
        assertEquals(false, GCMIntentService11BitBase.alertPending);
    }

    @Test
    public void registrationSendsTokenToDeviceServer() throws Exception {
        final String[] query = new String[1];
        // The server listens on loopback port 8080 at the path the service is expected to call.
        // HttpServer.create throws if the port is already bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.createContext("/xray/DeviceHandlerServlet", exchange -> {
            // A one-element array lets the handler lambda hand the raw query back to the test
            // after the server stops.
            query[0] = exchange.getRequestURI().getQuery();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            deliver("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "tok3n");
        } finally {
            // The server is stopped in finally so the port is freed even if delivery throws.
            server.stop(0);
        }
        // token2 is expected to be the MD5 of the ASCII bytes of the literal shown, printed by
        // %032X as 32 uppercase hex digits, with leading zeros kept.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("TOK3NSALT_PLACEHOLDER".getBytes("US-ASCII"));
        // Only the prefix is compared; whatever follows x=3 is not checked.
        assertTrue(query[0], query[0].startsWith(
                "token1=tok3n&token2=" + String.format("%032X", new BigInteger(1, md5)) + "&x=3&"));
    }

    @Test
    public void unreachableServerIsLogged() {
        // No server is listening here, so the registration request fails and the service logs an
        // "Error 2: " line instead of throwing.
        deliver("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "tok3n");
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GCMIntentService11BitBase")) {
            logged |= item.msg.startsWith("Error 2: ");
        }
        assertTrue(logged);
        // A failed registration leaves the service still able to post notifications for later
        // messages.
        message("text", "Still here");
        assertEquals("Still here", shadowOf(notification()).getContentText());
    }
}
