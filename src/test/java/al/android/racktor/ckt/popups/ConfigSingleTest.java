package al.android.racktor.ckt.popups;

import static org.junit.Assert.*;

import al.android.racktor.ckt.R;
import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.Remote;
import al.android.racktor.ckt.controllers.Controller;
import al.android.racktor.ckt.popups.ConfigurePopup.Wheel.WheelView;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Config mode: a tapped button's popup shows its settings; Validate applies new ones, Cancel keeps the old. */
@RunWith(RobolectricTestRunner.class)
public class ConfigSingleTest {

	@Test
	public void popupValidatesAndCancels() {
		Remote remote = Remote.connected();
		Controller button = RacktorActivity.getMidiControllersAt(0, 4).get(0);
		remote.menu(Remote.CONFIG);
		View popup = openPopup(remote);
		WheelView channel = popup.findViewById(R.id.midiChannel);
		WheelView position = popup.findViewById(R.id.midiPos);
		assertEquals(0, channel.getCurrentItem());
		assertEquals(4, position.getCurrentItem());
		assertTrue(((RadioButton) popup.findViewById(R.id.midiTypeController)).isChecked());

		// Channel 3 (item 2) is free: channels 1 and 2 hold the other presets' controllers.
		Remote.turn(channel, 2);
		assertEquals(2, channel.getCurrentItem());
		position.setCurrentItem(10);
		((EditText) popup.findViewById(R.id.editLabel)).setText("Kick");
		// The keyboard's Next key comes without a key event.
		((EditText) popup.findViewById(R.id.editLabel)).onEditorAction(EditorInfo.IME_ACTION_NEXT);
		Remote.click(popup.findViewById(R.id.validPopupConfigButton));
		assertEquals(View.INVISIBLE, popup.getVisibility());
		assertEquals("Kick", button.getLibelle());
		assertTrue(RacktorActivity.getMidiControllersAt(2, 10).contains(button));
		assertTrue(RacktorActivity.getMidiControllersAt(0, 4).isEmpty());

		// Cancel: the type chosen in the popup is undone, address and label stay.
		openPopup(remote);
		assertEquals(2, channel.getCurrentItem());
		assertEquals(10, position.getCurrentItem());
		Remote.click(popup.findViewById(R.id.midiTypeNote));
		assertEquals(1, button.midiType);
		// Switched back, it leaves the note table.
		Remote.click(popup.findViewById(R.id.midiTypeController));
		assertFalse(RacktorActivity.getMidiNoteControllersAt(2, button.midiNote).contains(button));
		Remote.click(popup.findViewById(R.id.midiTypeNote));
		((EditText) popup.findViewById(R.id.editLabel)).setText("Snare");
		Remote.click(popup.findViewById(R.id.closePopupConfigButton));
		assertEquals(0, button.midiType);
		assertEquals("Kick", button.getLibelle());
		assertTrue(RacktorActivity.getMidiControllersAt(2, 10).contains(button));

		remote.menu(Remote.CONFIG);
		remote.drain();
		remote.tapCell(1, 0);
		remote.assertFrame(0, 2, 10, 127);
	}

	private static View openPopup(Remote remote) {
		remote.tapCell(1, 0);
		return remote.shows(R.id.configPopupLayout);
	}
}
