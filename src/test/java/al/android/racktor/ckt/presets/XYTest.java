package al.android.racktor.ckt.presets;

import static org.junit.Assert.*;

import al.android.racktor.ckt.Remote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The XY pad sends X (0 left to 127 right) and Y (127 top to 0 bottom) on its two addresses. */
@RunWith(RobolectricTestRunner.class)
public class XYTest {

	// Bank A's XY pad: X at channel 0 position 119, Y at 120. It starts at column 1 of the bank grid.
	private static final int X = 119, Y = 120;

	@Test
	public void dragMarkerAndEdgeButtons() {
		Remote remote = Remote.connected();
		remote.menu(Remote.XY);
		float left = Remote.gridX(128 + 128 + 60), top = Remote.gridY(30);
		remote.drag(left, top, Remote.gridX(128 + 128 + 600), Remote.gridY(600));
		remote.assertFrame(0, 0, X, 0);
		remote.assertFrame(0, 0, Y, 127);
		// Each move sends X then Y; past the bottom right corner they stop at 127 and 0.
		int[] x = null, y = null;
		while (remote.pending() > 0) {
			x = remote.frame();
			y = remote.frame();
		}
		assertArrayEquals(Remote.midi(0, 0, X, 127), x);
		assertArrayEquals(Remote.midi(0, 0, Y, 0), y);

		// Edge buttons, column 0 from the top: X min, X max, Y min, Y max.
		remote.tapCell(1, 0);
		remote.assertFrame(0, 0, X, 0);
		remote.tapCell(1, 2);
		remote.assertFrame(0, 0, Y, 127);
		remote.tapCell(1, 1);
		remote.assertFrame(0, 0, X, 127);
		remote.tapCell(1, 3);
		remote.assertFrame(0, 0, Y, 0);
		// The edge buttons take touches up to their right edge.
		remote.tap(Remote.gridX(128 + 120), Remote.gridY(128 + 64));
		remote.assertFrame(0, 0, X, 127);
		assertEquals(0, remote.pending());
	}
}
