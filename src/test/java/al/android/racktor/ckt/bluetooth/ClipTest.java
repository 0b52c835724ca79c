package al.android.racktor.ckt.bluetooth;

import static org.junit.Assert.*;

import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.Remote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Clip control frames (first byte 0) arm, play and release the live button at (channel, position). */
@RunWith(RobolectricTestRunner.class)
public class ClipTest {

	// The first live button, channel 0 position 4, bank A's colour 1: row 2 is "playing", row 0 idle.
	private static final String PLAYING = "live_button at (128,256)";
	private static final String STOPPED = "live_button at (128,0)";

	@Test
	public void armBlinksPlayLightsReleaseStops() throws Exception {
		Remote remote = Remote.connected();
		remote.receive(0, 0, 0, 4, 126);
		Remote.waitFor(() -> Remote.screen().contains(PLAYING));
		Remote.waitFor(() -> !Remote.screen().contains(PLAYING));
		// Suspended, the blinking stops; resumed, it goes on.
		RacktorActivity.blinkThread.setSuspend(true);
		Thread.sleep(400);
		RacktorActivity.blinkThread.setSuspend(false);
		Remote.waitFor(() -> Remote.screen().contains(PLAYING));
		Remote.waitFor(() -> !Remote.screen().contains(PLAYING));

		remote.receive(0, 0, 0, 4, 127);
		Remote.waitFor(() -> Remote.screen().contains(PLAYING));
		Thread.sleep(400);
		Remote.settle();
		assertTrue("lit, not blinking", Remote.screen().contains(PLAYING));

		remote.receive(0, 0, 0, 4, 0);
		assertFalse(Remote.screen().contains(PLAYING));
		assertTrue(Remote.screen().contains(STOPPED));
		assertEquals(0, remote.pending());
	}
}
