package al.android.racktor.ckt.presets;

import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.Remote;
import al.android.racktor.ckt.controllers.ButtonController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Live buttons: 127 on a tap, 0 on its release, at their own address; banks; on/off buttons. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	@Test
	public void buttonsBanksAndOnOff() {
		Remote remote = Remote.connected();
		// Bank A's last button (column 5, row 3) is at channel 0, position 30.
		remote.tapCell(5, 3);
		remote.assertFrame(0, 0, 30, 127);
		remote.assertFrame(0, 0, 30, 0);

		// Bank B (button at position 1) shows the next 20 buttons, from position 31.
		remote.tapCell(0, 1);
		remote.assertFrame(0, 0, 1, 127);
		remote.tapCell(1, 0);
		remote.assertFrame(0, 0, 31, 127);
		remote.assertFrame(0, 0, 31, 0);

		// An on/off button sends 127 on one tap and 0 on the next, nothing on release.
		((ButtonController) RacktorActivity.getMidiControllersAt(0, 31).get(0)).addChecker();
		remote.tapCell(1, 0);
		remote.assertFrame(0, 0, 31, 127);
		remote.tapCell(1, 0);
		remote.assertFrame(0, 0, 31, 0);
		org.junit.Assert.assertEquals(0, remote.pending());
	}
}
