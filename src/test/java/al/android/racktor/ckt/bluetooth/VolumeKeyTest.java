/*
 * Checks the volume keys first on an activity with no Bluetooth support and then on a connected
 * remote. Both consume the key. On the connected remote, volume up sends the single byte 1 and
 * volume down the single byte 2, in press order.
 */
package al.android.racktor.ckt.bluetooth;

import static org.junit.Assert.*;

import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.Remote;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class VolumeKeyTest {

	@Test
	public void volumeKeysSendOneAndTwo() throws Exception {
		// A phone without Bluetooth starts, and its volume keys send nothing.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		RacktorActivity alone = Robolectric.buildActivity(RacktorActivity.class).setup().get();
		assertTrue(alone.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// The support flag is static in the shadow, so it is reset before the connected remote is
		// built.
		ShadowBluetoothAdapter.setIsBluetoothSupported(true);

		Remote remote = Remote.connected();
		assertTrue(remote.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(remote.activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		InputStream computer = remote.computerSocket().getOutputStreamSink();
		// Two key presses give exactly two bytes: up's first, then down's.
		assertEquals(2, computer.available());
		assertEquals(1, computer.read());
		assertEquals(2, computer.read());
	}
}
