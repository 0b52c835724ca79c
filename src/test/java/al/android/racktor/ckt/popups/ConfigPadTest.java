/*
 * Runs in the pad view's config mode. A tap opens the single popup worded for notes, and
 * validating a new wheel value re-indexes the pad under that note. The third pad is given the
 * fourth pad's note and the others are moved, which clears the third pad's old note. After config
 * mode, taps on the first two pads send their notes. In the mixer view, a fader opens its own
 * popup layout, which its close button hides.
 */
package al.android.racktor.ckt.popups;

import static org.junit.Assert.*;

import al.android.racktor.ckt.R;
import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.Remote;
import al.android.racktor.ckt.controllers.Controller;
import al.android.racktor.ckt.popups.ConfigurePopup.Wheel.WheelView;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A pad's popup gives it a new note, and the pad grid stays where it is; a fader has its own popup. */
@RunWith(RobolectricTestRunner.class)
public class ConfigPadTest {

	@Test
	public void padTakesNewNoteAndFaderOpensItsPopup() {
		Remote remote = Remote.connected();
		remote.menu(Remote.PAD);
		remote.menu(Remote.CONFIG);
		Controller pad = RacktorActivity.getMidiNoteControllersAt(0, 36).get(0);
		remote.tap(Remote.gridX(128 + 80), Remote.gridY(64));
		View popup = remote.shows(R.id.configPopupLayout);
		// A pad's popup titles the position wheel as a note.
		assertEquals(" Midi Channel  |  Note           ", ((TextView) popup.findViewById(R.id.midiLabel)).getText().toString());
		WheelView note = popup.findViewById(R.id.midiPos);
		// The wheel opens on the pad's current note, 36.
		assertEquals(36, note.getCurrentItem());
		note.setCurrentItem(70);
		Remote.click(popup.findViewById(R.id.validPopupConfigButton));
		assertEquals(70, pad.midiNote);
		// Validation moves the pad into the note table under 70.
		assertTrue(RacktorActivity.getMidiNoteControllersAt(0, 70).contains(pad));
		// Given the note of another pad, which moves away, the third pad leaves its old note.
		Controller fourth = RacktorActivity.getMidiNoteControllersAt(0, 39).get(0);
		// 128 + 320 + 80 is 128 + 160·2 + 80, the centre of the third pad.
		remote.tap(Remote.gridX(128 + 320 + 80), Remote.gridY(64));
		// The same popup view and wheel references from the first pad are used again.
		remote.shows(R.id.configPopupLayout);
		note.setCurrentItem(39);
		Remote.click(popup.findViewById(R.id.validPopupConfigButton));
		Remote.click(RacktorActivity.dialogMidi.findViewById(R.id.dialMidibutton2));
		// Note 38 was the third pad's own, and it is empty once that pad takes 39.
		assertTrue(RacktorActivity.getMidiNoteControllersAt(0, 38).isEmpty());
		// The dialog's second button moved the fourth pad off 39.
		assertFalse(RacktorActivity.getMidiNoteControllersAt(0, 39).contains(fourth));

		remote.menu(Remote.CONFIG);
		remote.drain();
		for (int i = 0; i < 2; i++) {
			remote.tap(Remote.gridX(128 + 160 * i + 80), Remote.gridY(64));
			// i = 0 is the first pad, now at 70; i = 1 is the second, still at 37. Each tap sends
			// a press with 110, then a release with 0.
			remote.assertFrame(1, 0, i == 0 ? 70 : 37, 110);
			remote.assertFrame(1, 0, i == 0 ? 70 : 37, 0);
		}

		remote.menu(Remote.MIXER);
		remote.menu(Remote.CONFIG);
		remote.tapCell(1, 2);
		View faderPopup = remote.shows(R.id.configPopupLayout0);
		// The fader popup's wheel opens on the fader's current position.
		assertEquals(95, ((WheelView) faderPopup.findViewById(R.id.midiPos0)).getCurrentItem());
		Remote.click(faderPopup.findViewById(R.id.closePopupConfigButton0));
		assertEquals(View.INVISIBLE, faderPopup.getVisibility());
	}
}
