package al.android.racktor.ckt.popups;

import static org.junit.Assert.*;

import al.android.racktor.ckt.R;
import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.Remote;
import al.android.racktor.ckt.controllers.Controller;
import al.android.racktor.ckt.popups.ConfigurePopup.Wheel.WheelView;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/** An address others hold opens the dialog: share it, move the others first, or leave all as it was. */
@RunWith(RobolectricTestRunner.class)
public class ConfigConflictTest {

	@Test
	public void dialogSharesMovesOrCancels() {
		Remote remote = Remote.connected();
		// Bank A's first three buttons, at positions 4, 5 and 6 of channel 0.
		Controller p = RacktorActivity.getMidiControllersAt(0, 4).get(0);
		Controller q = RacktorActivity.getMidiControllersAt(0, 5).get(0);
		Controller r = RacktorActivity.getMidiControllersAt(0, 6).get(0);
		remote.menu(Remote.CONFIG);

		choose(remote, 1, 5, R.id.dialMidibutton1);
		assertEquals(new HashSet<>(Arrays.asList(p, q)), new HashSet<>(RacktorActivity.getMidiControllersAt(0, 5)));

		// The others go to the first free address, here the one p left.
		choose(remote, 3, 5, R.id.dialMidibutton2);
		assertEquals(Arrays.asList(r), RacktorActivity.getMidiControllersAt(0, 5));
		assertEquals(new HashSet<>(Arrays.asList(p, q)), new HashSet<>(RacktorActivity.getMidiControllersAt(0, 4)));
		assertEquals(4, p.getMidiPos());
		assertEquals(4, q.getMidiPos());

		choose(remote, 3, 4, R.id.dialMidibutton3);
		assertEquals(5, r.getMidiPos());
		assertEquals(Arrays.asList(r), RacktorActivity.getMidiControllersAt(0, 5));
		assertEquals(2, RacktorActivity.getMidiControllersAt(0, 4).size());
	}

	/** Gives the button in column col of row 0 the position, then answers the dialog. */
	private static void choose(Remote remote, int col, int position, int answer) {
		remote.tapCell(col, 0);
		View popup = remote.shows(R.id.configPopupLayout);
		((WheelView) popup.findViewById(R.id.midiPos)).setCurrentItem(position);
		Remote.click(popup.findViewById(R.id.validPopupConfigButton));
		assertTrue(RacktorActivity.dialogMidi.isShowing());
		Remote.click(RacktorActivity.dialogMidi.findViewById(answer));
		assertFalse(RacktorActivity.dialogMidi.isShowing());
	}
}
