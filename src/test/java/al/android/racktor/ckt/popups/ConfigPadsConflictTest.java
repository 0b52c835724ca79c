/*
 * Uses the two-finger selection from the multi-config test to give pairs of pads consecutive notes
 * in the pad view's config mode. Notes that are free are taken with no dialog. Notes already held
 * raise the conflict dialog: its second button moves the holders to the lowest free notes, and its
 * first button lets both pads hold them.
 */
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

/** Several pads given notes that other pads hold: the dialog's choices work on the note table. */
@RunWith(RobolectricTestRunner.class)
public class ConfigPadsConflictTest {

	@Test
	public void padsMoveOthersThenShareNotes() {
		Remote remote = Remote.connected();
		remote.menu(Remote.PAD);
		remote.menu(Remote.CONFIG);
		// Pads 0 to 3 of row 0, found by their starting notes 36 to 39.
		Controller[] pads = new Controller[4];
		for (int i = 0; i < 4; i++)
			pads[i] = RacktorActivity.getMidiNoteControllersAt(0, 36 + i).get(0);

		give(remote, 0, 60);
		// 60 and 61 were free, so pads 0 and 1 take them with no dialog.
		assertFalse(RacktorActivity.dialogMidi.isShowing());
		// Pads 2 and 3 take 60 and 61: pads 0 and 1 move to the first free notes.
		give(remote, 2, 60);
		Remote.click(RacktorActivity.dialogMidi.findViewById(R.id.dialMidibutton2));
		assertEquals(Arrays.asList(pads[2]), RacktorActivity.getMidiNoteControllersAt(0, 60));
		assertEquals(Arrays.asList(pads[3]), RacktorActivity.getMidiNoteControllersAt(0, 61));
		// The moved pads land on the lowest free notes, 0 and 1, and the note table follows.
		assertEquals(0, pads[0].midiNote);
		assertEquals(Arrays.asList(pads[0]), RacktorActivity.getMidiNoteControllersAt(0, 0));
		assertEquals(1, pads[1].midiNote);

		// Pads 0 and 1 ask again for 60 and 61, now held by pads 2 and 3.
		give(remote, 0, 60);
		Remote.click(RacktorActivity.dialogMidi.findViewById(R.id.dialMidibutton1));
		assertEquals(new HashSet<>(Arrays.asList(pads[0], pads[2])), new HashSet<>(RacktorActivity.getMidiNoteControllersAt(0, 60)));
		assertEquals(new HashSet<>(Arrays.asList(pads[1], pads[3])), new HashSet<>(RacktorActivity.getMidiNoteControllersAt(0, 61)));
		// Pad 1 follows pad 0 onto 61 and shares it with pad 3.
		assertEquals(61, pads[1].midiNote);
	}

	/** Selects pads first and first + 1 of row 0 and gives them notes from note. */
	private static void give(Remote remote, int first, int note) {
		// Pad i's centre is at x 128 + 160·i + 80, so this picks pads first and first + 1.
		View popup = ConfigMultiTest.selectTwo(remote, Remote.gridX(128 + 160 * first + 80),
				Remote.gridX(128 + 160 * (first + 1) + 80), Remote.gridY(64));
		((WheelView) popup.findViewById(R.id.midiPos2)).setCurrentItem(note);
		Remote.click(popup.findViewById(R.id.validPopupConfigButton2));
	}
}
