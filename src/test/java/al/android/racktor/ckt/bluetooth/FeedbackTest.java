package al.android.racktor.ckt.bluetooth;

import static org.junit.Assert.*;

import al.android.racktor.ckt.Remote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MIDI feedback from the computer presses and releases the button at its address, sending nothing back. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	// The first live button, channel 0 position 4, in bank A's colour 1: pressed is row 3.
	private static final String PRESSED = "live_button at (128,384)";

	@Test
	public void feedbackPressesAndReleasesWithoutEcho() {
		Remote remote = Remote.connected();
		assertFalse(Remote.screen().contains(PRESSED));
		remote.receive(1, 0, 0, 4, 127);
		assertTrue(Remote.screen().contains(PRESSED));
		remote.receive(1, 0, 0, 4, 0);
		assertFalse(Remote.screen().contains(PRESSED));
		assertEquals(0, remote.pending());

		// A pad's note from the computer presses it without echo; a tap then sends both frames.
		remote.receive(Remote.midi(1, 0, 36, 127));
		assertEquals(0, remote.pending());
		remote.menu(Remote.PAD);
		remote.tap(Remote.gridX(128 + 80), Remote.gridY(64));
		remote.assertFrame(1, 0, 36, 110);
		remote.assertFrame(1, 0, 36, 0);
	}
}
