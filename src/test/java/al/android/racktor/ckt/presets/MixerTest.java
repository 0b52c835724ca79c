package al.android.racktor.ckt.presets;

import static org.junit.Assert.*;

import al.android.racktor.ckt.Remote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mixer faders send 127 at the top down to 0 at the bottom; banks switch the five faders. */
@RunWith(RobolectricTestRunner.class)
public class MixerTest {

	@Test
	public void dragFaderTopToBottom() {
		Remote remote = Remote.connected();
		remote.menu(Remote.MIXER);
		// Bank A's first fader is at channel 0, position 95.
		assertFaderDrag(remote, 95);
		remote.tapCell(0, 1);
		remote.assertFrame(0, 0, 92, 127);
		// Bank B's first fader follows bank A's five.
		assertFaderDrag(remote, 100);
	}

	private static void assertFaderDrag(Remote remote, int position) {
		remote.drag(Remote.gridX(192), Remote.gridY(5), Remote.gridX(192), Remote.gridY(510));
		int last = 128;
		for (int i = 0; i < 5; i++) {
			int[] frame = remote.frame();
			assertArrayEquals(new int[] { 0, 0, position }, new int[] { frame[1], frame[2], frame[3] });
			assertTrue(frame[4] < last);
			if (i == 0)
				assertEquals(127, frame[4]);
			last = frame[4];
		}
		assertEquals(0, last);
		assertEquals(0, remote.pending());
	}
}
