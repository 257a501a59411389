package com.android.Game11Bits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.InputDevice;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowInputManager;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GLHelperTest
{
	private GameActivity activity;

	@Before
	public void startGame()
	{
		GLHelper.eventName = null;
		GLHelper.eventInfo = null;
		Intent intent = new Intent().putExtra("SourcePath", "game.apk");
		activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
	}

	private static List<String> apsalar()
	{
		return ShadowLog.getLogsForTag("Apsalar").stream().map(log -> log.msg).collect(Collectors.toList());
	}

	@Test
	public void preparedEventReachesAnalyticsWithItsParameters()
	{
		assertTrue(GLHelper.PrepareAnalyticsEvent("level_done"));
		assertFalse(GLHelper.PrepareAnalyticsEvent("other"));
		GLHelper.AddFloatParamToAnalyticsEvent("time", 1.5f);
		GLHelper.AddStrParamToAnalyticsEvent("map", "city");
		GLHelper.AddIntParamToAnalyticsEvent("day", 7);
		GLHelper.SubmitAnalyticsEvent();

		assertEquals(1, apsalar().size());
		String event = apsalar().get(0);
		assertTrue(event, event.startsWith("level_done {"));
		assertTrue(event, event.contains("\"time\":1.5") && event.contains("\"map\":\"city\"") && event.contains("\"day\":7"));
	}

	@Test
	public void parameterWithoutPreparedEventIsIgnored()
	{
		GLHelper.AddIntParamToAnalyticsEvent("day", 7);
		GLHelper.SubmitAnalyticsEvent();
		assertTrue(GLHelper.PrepareAnalyticsEvent("start"));
		GLHelper.SubmitAnalyticsEvent();
		assertEquals(List.of("start {}"), apsalar());
	}

	@Test
	public void httpRequestPostsJsonWithItsHash() throws Exception
	{
		StringBuilder received = new StringBuilder();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/stats", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			received.append(exchange.getRequestMethod()).append(' ').append(exchange.getRequestURI().getQuery())
					.append(' ').append(body.toString(StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		String json = "{\"day\":7}";
		try {
			assertTrue(GLHelper.sendHttpRequest(json, "http://127.0.0.1:" + server.getAddress().getPort() + "/stats"));
		} finally {
			server.stop(0);
		}

		byte[] digest = MessageDigest.getInstance("MD5").digest((json + "ValidationString").getBytes(StandardCharsets.UTF_8));
		StringBuilder hash = new StringBuilder();
		for (byte b : digest)
			hash.append(String.format("%02X", b));
		assertEquals("POST x=" + hash + "&uue=1 " + json, received.toString());
	}

	@Test
	public void httpRequestFailsWhenNothingListens() throws Exception
	{
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		assertFalse(GLHelper.sendHttpRequest("{}", "http://127.0.0.1:" + port + "/stats"));
	}

	@Test
	public void resourcesAndAssetsAreReadByName()
	{
		assertEquals(1070, GLHelper.getIntResource(activity, "obb_size"));
		assertEquals(0, GLHelper.getIntResource(activity, "no_such_name"));
		assertEquals(0, GLHelper.getIntResource(activity, "product_name"));
		assertEquals(com.landevel.twommobile.R.drawable.icon, GLHelper.getIntResource(activity, "icon", "drawable", true));
		assertTrue(GLHelper.GetResourceOffset("Start.mp4") > 0);
		assertEquals(0, GLHelper.GetResourceOffset("Missing.mp4"));
		assertEquals(1070, GLHelper.getAppVersionCode());
	}

	@Test
	public void deviceChecksFollowFeaturesAndBuild()
	{
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
		assertTrue(GLHelper.IsAndroidTV());
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);
		assertFalse(GLHelper.IsAndroidTV());

		ShadowBuild.setManufacturer("Amazon");
		ShadowBuild.setModel("AFTM");
		assertTrue(GLHelper.IsFireTV());
		assertFalse(GLHelper.RunsOnKindle());
		ShadowBuild.setModel("KFTT");
		assertTrue(GLHelper.RunsOnKindle());
		assertFalse(GLHelper.IsFireTV());
		assertFalse(GLHelper.IsNvidiaShield());
		ShadowBuild.setManufacturer("NVIDIA");
		ShadowBuild.setModel("SHIELD Android TV");
		assertTrue(GLHelper.IsNvidiaShield());
		assertFalse(GLHelper.RunsOnKindle());
	}

	@Test
	public void joystickAndTouchFollowInputDevices()
	{
		assertFalse(GLHelper.IsJoystickPresent());
		assertFalse(GLHelper.IsTouchPresent());
		ShadowInputManager input = shadowOf(activity.getSystemService(android.hardware.input.InputManager.class));
		input.addInputDevice(InputDeviceBuilder.newBuilder().setId(5).setName("pad")
				.setSources(InputDevice.SOURCE_DPAD | InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build());
		assertTrue(GLHelper.IsJoystickPresent());
		assertFalse(GLHelper.IsTouchPresent());
		input.addInputDevice(InputDeviceBuilder.newBuilder().setId(6).setName("touch")
				.setSources(InputDevice.SOURCE_TOUCHSCREEN).build());
		assertTrue(GLHelper.IsTouchPresent());
	}

	@Test
	public void openUrlStartsViewIntent()
	{
		GLHelper.openUrl("https://example.org/news");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.org/news"), view.getData());
	}
}
