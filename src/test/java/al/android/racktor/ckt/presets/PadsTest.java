package al.android.racktor.ckt.presets;

import static org.junit.Assert.*;

import al.android.racktor.ckt.Remote;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drum pads send their note; play, stop and rec; the four quadrant buttons. */
@RunWith(RobolectricTestRunner.class)
public class PadsTest {

	@Test
	public void padsTransportAndQuadrants() {
		Remote remote = Remote.connected();
		remote.menu(Remote.PAD);
		// Pads of 160 x 128 from column 1, notes from 36 up; each tapped at its centre.
		for (int pad = 0; pad < 4; pad++) {
			remote.tap(Remote.gridX(128 + 160 * pad + 80), Remote.gridY(128 + 64));
			remote.assertFrame(1, 0, 40 + pad, 110);
			remote.assertFrame(1, 0, 40 + pad, 0);
		}
		// Near its right edge a pad still sends its own note, and so does a pad of the third row.
		remote.tap(Remote.gridX(128 + 160 + 150), Remote.gridY(128 + 64));
		remote.assertFrame(1, 0, 41, 110);
		remote.assertFrame(1, 0, 41, 0);
		remote.tap(Remote.gridX(128 + 80), Remote.gridY(256 + 64));
		remote.assertFrame(1, 0, 44, 110);
		remote.assertFrame(1, 0, 44, 0);
		// A finger sliding off the pads releases its pad, and coming back presses it again.
		float padX = Remote.gridX(128 + 80), padY = Remote.gridY(384 + 64);
		remote.touch(MotionEvent.ACTION_DOWN, padX, padY);
		remote.touch(MotionEvent.ACTION_MOVE, padX, Remote.gridY(520));
		remote.touch(MotionEvent.ACTION_MOVE, padX, padY);
		remote.touch(MotionEvent.ACTION_UP, padX, padY);
		for (int value : new int[] { 110, 0, 110, 0 })
			remote.assertFrame(1, 0, 48, value);

		remote.tapCell(0, 0);
		remote.assertFrame(0, 0, 22, 127);
		remote.assertFrame(0, 0, 22, 0);
		assertTrue(Remote.screen().contains("transport_play at (128,0)"));
		// Stop releases play.
		remote.tapCell(0, 1);
		remote.assertFrame(0, 0, 22, 0);
		remote.assertFrame(0, 0, 21, 127);
		remote.assertFrame(0, 0, 21, 0);
		assertFalse(Remote.screen().contains("transport_play at (128,0)"));
		// Rec toggles.
		remote.tapCell(0, 2);
		remote.assertFrame(0, 0, 23, 127);
		assertTrue(Remote.screen().contains("transport_rec at (128,0)"));
		remote.tapCell(0, 2);
		remote.assertFrame(0, 0, 23, 127);
		assertFalse(Remote.screen().contains("transport_rec at (128,0)"));

		int[] quadrantCCs = { 24, 25, 19, 20 };
		for (int i = 0; i < 4; i++) {
			remote.tap(Remote.gridX(32 + 64 * (i % 2)), Remote.gridY(384 + 32 + 64 * (i / 2)));
			remote.assertFrame(0, 0, quadrantCCs[i], 127);
			remote.assertFrame(0, 0, quadrantCCs[i], 0);
		}
		// A finger sliding off the bottom of the screen releases its quadrant.
		remote.touch(MotionEvent.ACTION_DOWN, Remote.gridX(32), Remote.gridY(384 + 96));
		remote.touch(MotionEvent.ACTION_MOVE, Remote.gridX(32), Remote.gridY(520));
		remote.assertFrame(0, 0, 19, 127);
		remote.assertFrame(0, 0, 19, 0);
		remote.touch(MotionEvent.ACTION_UP, Remote.gridX(32), Remote.gridY(520));
		assertEquals(0, remote.pending());
	}
}
