package al.android.racktor.ckt.popups;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import al.android.racktor.ckt.R;
import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.Remote;
import al.android.racktor.ckt.controllers.Controller;
import al.android.racktor.ckt.controllers.XYController;
import al.android.racktor.ckt.popups.ConfigurePopup.Wheel.WheelView;

import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The XY popup sets separate X and Y addresses and refuses one address for both. */
@RunWith(RobolectricTestRunner.class)
public class ConfigXYTest {

	@Test
	public void xyTakesTwoAddressesButNotTheSame() {
		Remote remote = Remote.connected();
		remote.menu(Remote.XY);
		remote.menu(Remote.CONFIG);
		XYController xy = (XYController) RacktorActivity.getMidiControllersAt(0, 119).get(0);
		View popup = open(remote);
		WheelView x = popup.findViewById(R.id.midiChannelXY_X);
		WheelView y = popup.findViewById(R.id.midiChannelXY_Y);
		assertEquals(119, x.getCurrentItem());
		assertEquals(120, y.getCurrentItem());
		// Items run channel by channel: 2 * 128 + 10 is channel 3, position 10.
		x.setCurrentItem(2 * 128 + 10);
		y.setCurrentItem(2 * 128 + 11);
		Remote.click(popup.findViewById(R.id.validPopupConfigButton3));
		assertEquals(2, xy.getMidiChannelX());
		assertEquals(10, xy.getMidiPosX());
		assertEquals(11, xy.getMidiPosY());
		assertTrue(RacktorActivity.getMidiControllersAt(2, 11).contains(xy));
		assertTrue(RacktorActivity.getMidiControllersAt(0, 119).isEmpty());

		open(remote);
		y.setCurrentItem(2 * 128 + 10);
		Remote.click(popup.findViewById(R.id.validPopupConfigButton3));
		assertEquals("You can't attribute the same midi adress for both X & Y controllers.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(11, xy.getMidiPosY());

		remote.menu(Remote.CONFIG);
		remote.drain();
		// The edge button X max now sends on the new X address.
		remote.tapCell(1, 1);
		remote.assertFrame(0, 2, 10, 127);

		// A taken Y address asks first; the free X address chosen with it is taken too.
		remote.menu(Remote.CONFIG);
		open(remote);
		x.setCurrentItem(2 * 128 + 20);
		y.setCurrentItem(4);
		Remote.click(popup.findViewById(R.id.validPopupConfigButton3));
		Remote.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(20, xy.getMidiPosX());
		assertTrue(RacktorActivity.getMidiControllersAt(2, 20).contains(xy));
		assertTrue(RacktorActivity.getMidiControllersAt(0, 4).contains(xy));

		// A controller put at the X address moves the XY's X, not Y, to a free slot.
		Controller button = RacktorActivity.getMidiControllersAt(0, 5).get(0);
		RacktorActivity.changeMidiAdressReplaceAndMove(button, 2, 20);
		assertEquals(Arrays.asList(button), RacktorActivity.getMidiControllersAt(2, 20));
		assertTrue(RacktorActivity.getMidiControllersAt(xy.getMidiChannelX(), xy.getMidiPosX()).contains(xy));
		assertTrue(RacktorActivity.getMidiControllersAt(0, 4).contains(xy));
	}

	private static View open(Remote remote) {
		remote.tapCell(3, 1);
		return remote.shows(R.id.configPopupLayoutXY);
	}
}
