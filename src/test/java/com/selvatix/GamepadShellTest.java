/*
 * Tests the gamepad helpers against input devices registered with Robolectric's InputManager
 * shadow through add(). ControllerUtils sorts devices into gamepads and remotes. Tester and
 * GamepadClient map device ids to player numbers and list the ids. VitrualKeyControllerClient adds
 * a virtual-key device and hides input views while it is connected. GamepadClient reads the static
 * CONTEXT set in setUp; tearDown destroys the virtual-key client and clears CONTEXT so neither
 * carries over into the next test.
 */
package com.selvatix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.selvatix.android.hardware.gamecontroller.ControllerUtils;
import com.selvatix.gamepad.sdk.shell.gamepad.GamepadClient;
import com.selvatix.gamepad.sdk.shell.test.Tester;
import com.selvatix.gamepad.sdk.shell.vitrualkey.VitrualKeyControllerClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.InputDeviceBuilder;

@RunWith(RobolectricTestRunner.class)
public class GamepadShellTest {

	private Context context;
	private Activity activity;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// A plain Activity serves as the host for the virtual-key client and for the views it
		// hides.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GamepadClient.CONTEXT = context;
	}

	@After
	public void tearDown() {
		VitrualKeyControllerClient.onDestroy(activity);
		GamepadClient.CONTEXT = null;
	}

	/**
	 * With rz set, the device gets an AXIS_RZ range from -1 to 1 on the joystick source. Once
	 * added to the InputManager, the device is visible to every helper that lists devices.
	 */
	private InputDevice add(int id, String name, int sources, boolean rz) {
		InputDeviceBuilder b = InputDeviceBuilder.newBuilder().setId(id).setName(name).setSources(sources);
		if (rz) {
			b.addMotionRange(MotionEvent.AXIS_RZ, InputDevice.SOURCE_JOYSTICK, -1f, 1f, 0f, 0f, 0f);
		}
		InputDevice device = b.build();
		shadowOf(context.getSystemService(InputManager.class)).addInputDevice(device);
		return device;
	}

	@Test
	public void isGamepadNeedsSourceRzAndUnfilteredName() {
		// A gamepad needs both a gamepad or joystick source and an RZ axis, and a name that is not
		// filtered out.
		assertTrue(ControllerUtils.isGamepad(add(1, "pad", InputDevice.SOURCE_GAMEPAD, true)));
		assertTrue(ControllerUtils.isGamepad(add(2, "stick", InputDevice.SOURCE_JOYSTICK, true)));
		assertFalse(ControllerUtils.isGamepad(add(3, "flat", InputDevice.SOURCE_GAMEPAD, false)));
		// These three names are rejected even though they have the right source and axis.
		assertFalse(ControllerUtils.isGamepad(add(4, "eventserver-Joystick", InputDevice.SOURCE_GAMEPAD, true)));
		assertFalse(ControllerUtils.isGamepad(add(5, "alitv remote", InputDevice.SOURCE_GAMEPAD, true)));
		assertFalse(ControllerUtils.isGamepad(add(6, "sun6i", InputDevice.SOURCE_GAMEPAD, true)));
	}

	@Test
	public void getConnectedControllerReturnsFirstGamepad() {
		add(1, "keys", InputDevice.SOURCE_KEYBOARD, false);
		// A keyboard-only device is not a gamepad, so there is no controller yet.
		assertNull(ControllerUtils.getConnectedController(context));
		InputDevice pad = add(2, "pad", InputDevice.SOURCE_GAMEPAD, true);
		add(3, "pad2", InputDevice.SOURCE_GAMEPAD, true);
		// With two gamepads, the first registered one is returned: id 2, not 3.
		assertEquals(pad.getId(), ControllerUtils.getConnectedController(context).getId());
	}

	@Test
	public void isRemoteForDpadOrFilteredName() {
		assertTrue(ControllerUtils.isRemote(add(1, "remote", InputDevice.SOURCE_DPAD, false)));
		// A filtered name counts as a remote even on a keyboard source, while an unfiltered
		// keyboard does not.
		assertTrue(ControllerUtils.isRemote(add(2, "sun6i", InputDevice.SOURCE_KEYBOARD, false)));
		assertFalse(ControllerUtils.isRemote(add(3, "keys", InputDevice.SOURCE_KEYBOARD, false)));
	}

	@Test
	public void testerMapsGamepadToPlayerZeroAndBack() {
		add(1, "keys", InputDevice.SOURCE_KEYBOARD, false);
		add(2, "pad", InputDevice.SOURCE_GAMEPAD, true);
		// The keyboard and an unknown id both map to -1. The gamepad maps to player 0, and the
		// reverse lookup gives back its id, 2.
		assertEquals(-1, Tester.getPlayerNumFromDeviceId(1));
		assertEquals(0, Tester.getPlayerNumFromDeviceId(2));
		assertEquals(2, Tester.getDeviceIdFromPlayerNum(0));
		assertEquals(-1, Tester.getPlayerNumFromDeviceId(99));
	}

	@Test
	public void gamepadClientPutsVirtualKeyFirstAndHandsKeyBack() {
		add(1, "pad", InputDevice.SOURCE_GAMEPAD, true);
		assertArrayEquals(new int[] {1}, GamepadClient.getDeviceIds());
		VitrualKeyControllerClient.vitrualKeyInit(activity);
		// After vitrualKeyInit, id 88 is listed ahead of the real pad.
		assertArrayEquals(new int[] {88, 1}, GamepadClient.getDeviceIds());
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
		// With null as its second argument, onKey returns the very same event instance.
		assertSame(event, GamepadClient.onKey(event, null));
	}

	@Test
	public void initInputViewHidesViewOnlyWhileVirtualKeyConnected() {
		VitrualKeyControllerClient.vitrualKeyInit(activity);
		View hidden = new View(activity);
		VitrualKeyControllerClient.initInputView(hidden);
		// The view is hidden while the virtual-key device is connected; after onDestroy a new view
		// stays VISIBLE.
		assertEquals(View.GONE, hidden.getVisibility());
		VitrualKeyControllerClient.onDestroy(activity);
		View shown = new View(activity);
		VitrualKeyControllerClient.initInputView(shown);
		assertEquals(View.VISIBLE, shown.getVisibility());
	}
}
