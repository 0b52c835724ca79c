package al.android.racktor.ckt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import al.android.racktor.ckt.menu.MenuDisplay;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the activity with its menu strip over the main grid, which shows the live preset.
 * Each test class runs in a JVM of its own, as the app runs in a process of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsMenuAndLivePreset() {
		RacktorActivity activity = Robolectric.buildActivity(RacktorActivity.class).setup().get();
		// Bluetooth starts off, so the app asks to turn it on.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());

		// MainDisplay and, over it, the menu strip fill the activity's content.
		View screen = (View) MainDisplay.uniqueInstance.getParent();
		assertSame(activity.findViewById(android.R.id.content), screen.getParent());
		assertSame(screen, MenuDisplay.uniqueInstance.getParent());
		// The live preset: four bank buttons and a grid of 5 x 4 buttons.
		assertEquals(4, Remote.shown("bank_button"));
		assertEquals(20, Remote.shown("live_button"));
		System.out.println("RacktorActivity started; the main grid shows the live preset:\n" + Remote.screen());
	}
}
