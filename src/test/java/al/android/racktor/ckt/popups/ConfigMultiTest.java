/*
 * Opens the pad view in config mode and selects two pads with a two-finger gesture. In the multi
 * popup it sets the type, start note, label and start number. Validation gives the pads
 * consecutive notes and labels numbered from that start number, and after config mode a tap sends
 * the new note. A second pass starts at channel index 15, note 131 to see the numbering wrap.
 */
package al.android.racktor.ckt.popups;

import static org.junit.Assert.*;

import al.android.racktor.ckt.R;
import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.Remote;
import al.android.racktor.ckt.controllers.Controller;
import al.android.racktor.ckt.popups.ConfigurePopup.Wheel.WheelView;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Two pads chosen with a second finger take consecutive notes and numbered labels. */
@RunWith(RobolectricTestRunner.class)
public class ConfigMultiTest {

	@Test
	public void secondFingerSelectsPadsThatTakeConsecutiveNotes() {
		Remote remote = Remote.connected();
		remote.menu(Remote.PAD);
		remote.menu(Remote.CONFIG);
		// Found by their current notes before the popup changes them.
		Controller first = RacktorActivity.getMidiNoteControllersAt(0, 36).get(0);
		Controller second = RacktorActivity.getMidiNoteControllersAt(0, 37).get(0);
		// Pad i's centre is at x 128 + 160·i + 80, so these are pads 0 and 1 of row 0.
		View popup = selectTwo(remote, Remote.gridX(128 + 80), Remote.gridX(128 + 240), Remote.gridY(64));
		// Switched to controllers and back to notes, the pads leave the controller table.
		Remote.click(popup.findViewById(R.id.midiTypeController2));
		Remote.click(popup.findViewById(R.id.midiTypeNote2));
		// After a round trip through the controller type, no pad may be left in the controller
		// table.
		assertFalse(RacktorActivity.getMidiControllersAt(0, first.getMidiPos()).contains(first));

		((WheelView) popup.findViewById(R.id.midiPos2)).setCurrentItem(60);
		((EditText) popup.findViewById(R.id.editLabel2)).setText("Pad");
		EditText number = popup.findViewById(R.id.editNum);
		number.setText("3");
		// Clicking the number field ticks its checkbox, and the labels below are numbered only
		// with it ticked.
		Remote.click(number);
		assertTrue(((CheckBox) popup.findViewById(R.id.checkboxEditNum)).isChecked());
		Remote.click(popup.findViewById(R.id.validPopupConfigButton2));

		// Start note 60 goes to the first pad, and the second gets the next one, 61.
		assertEquals(60, first.midiNote);
		assertEquals(61, second.midiNote);
		assertTrue(RacktorActivity.getMidiNoteControllersAt(0, 61).contains(second));
		// Labels are the text plus a number counting up from 3.
		assertEquals("Pad 3", first.getLibelle());
		assertEquals("Pad 4", second.getLibelle());
		remote.menu(Remote.CONFIG);
		// Clears what is pending, so the next frame checked comes from the tap.
		remote.drain();
		remote.tap(Remote.gridX(128 + 240), Remote.gridY(64));
		// The second pad now sends its new note, 61.
		remote.assertFrame(1, 0, 61, 110);

		// Numbering past the last note of channel 16 goes on at channel 1.
		remote.menu(Remote.CONFIG);
		popup = selectTwo(remote, Remote.gridX(128 + 80), Remote.gridX(128 + 240), Remote.gridY(64));
		((WheelView) popup.findViewById(R.id.midiChannel2)).setCurrentItem(15);
		((WheelView) popup.findViewById(R.id.midiPos2)).setCurrentItem(131);
		Remote.click(popup.findViewById(R.id.validPopupConfigButton2));
		// The first pad keeps channel index 15 and note 131; the second, one step further, wraps
		// to channel index 0 and note 0.
		assertArrayEquals(new int[] { 15, 131, 0, 0 }, new int[] { first.getMidiChannel(), first.midiNote, second.getMidiChannel(), second.midiNote });
	}

	/** One finger on the first control, a second on the other, then both lift: the multi popup opens. */
	static View selectTwo(Remote remote, float x0, float x1, float y) {
		remote.touch(MotionEvent.ACTION_DOWN, x0, y);
		remote.touch2(MotionEvent.ACTION_POINTER_DOWN, x0, y, x1, y);
		remote.touch2(MotionEvent.ACTION_POINTER_UP, x0, y, x1, y);
		remote.touch(MotionEvent.ACTION_UP, x0, y);
		// Returns the multi popup, which only shows after both fingers lift.
		return remote.shows(R.id.configPopupLayout2);
	}
}
