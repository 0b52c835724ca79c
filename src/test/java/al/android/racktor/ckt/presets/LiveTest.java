package al.android.racktor.ckt.presets;

import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.Remote;
import al.android.racktor.ckt.controllers.ButtonController;

import android.view.MotionEvent;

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
		// A finger sliding off the bottom of the screen releases its button.
		remote.touch(MotionEvent.ACTION_DOWN, Remote.gridX(5 * 128 + 64), Remote.gridY(3 * 128 + 64));
		remote.touch(MotionEvent.ACTION_MOVE, Remote.gridX(5 * 128 + 64), Remote.gridY(520));
		remote.assertFrame(0, 0, 30, 127);
		remote.assertFrame(0, 0, 30, 0);
		remote.touch(MotionEvent.ACTION_UP, Remote.gridX(5 * 128 + 64), Remote.gridY(520));
		// A second finger presses the button it lands on (column 3, row 0: position 6).
		float x0 = Remote.gridX(128 + 64), x1 = Remote.gridX(3 * 128 + 64), y = Remote.gridY(64);
		remote.touch(MotionEvent.ACTION_DOWN, x0, y);
		remote.touch2(MotionEvent.ACTION_POINTER_DOWN, x0, y, x1, y);
		remote.touch2(MotionEvent.ACTION_POINTER_UP, x0, y, x1, y);
		remote.touch(MotionEvent.ACTION_UP, x0, y);
		for (int[] frame : new int[][] { { 4, 127 }, { 6, 127 }, { 6, 0 }, { 4, 0 } })
			remote.assertFrame(0, 0, frame[0], frame[1]);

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
