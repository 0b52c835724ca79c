/*
 * Gives the button at channel 0, position 4 a label and a checker, then stops the activity so its
 * settings are written. A freshly built activity must read both back into a new controller object.
 */
package al.android.racktor.ckt.files;

import static org.junit.Assert.*;

import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.Remote;
import al.android.racktor.ckt.controllers.ButtonController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings are saved when the activity stops and loaded again at the next start. */
@RunWith(RobolectricTestRunner.class)
public class LastSettingsTest {

	@Test
	public void settingsKeptAcrossStopAndStart() {
		Remote remote = Remote.start();
		ButtonController button = (ButtonController) RacktorActivity.getMidiControllersAt(0, 4).get(0);
		button.setLibelle("Kick");
		button.addChecker();
		// pause comes before stop to follow the activity lifecycle order.
		remote.controller.pause().stop();

		Robolectric.buildActivity(RacktorActivity.class).setup();
		ButtonController again = (ButtonController) RacktorActivity.getMidiControllersAt(0, 4).get(0);
		// A different object shows that the label and flag came from the saved settings, not from
		// a kept reference.
		assertNotSame(button, again);
		assertEquals("Kick", again.getLibelle());
		assertTrue(again.isChecker);
	}
}
