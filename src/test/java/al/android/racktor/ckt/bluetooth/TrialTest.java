/*
 * Advances the main looper's clock on a connected remote to just before, and then just past, the
 * trial limit.
 */
package al.android.racktor.ckt.bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import al.android.racktor.ckt.Remote;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The trial ends sending 183.2 s after the start, on Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
public class TrialTest {

	@Test
	public void trialEndShowsAlertAndStopsSending() {
		Remote remote = Remote.connected();
		// 183000 ms is 200 ms short of the 183.2 s limit, so no alert shows yet and taps still
		// send their press and release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(183000));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		remote.tapCell(1, 0);
		remote.assertFrame(0, 0, 4, 127);
		remote.assertFrame(0, 0, 4, 0);

		// Another 200 ms brings the clock to 183200 ms, the limit, so the alert is now showing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("End of trial time..", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		remote.tapCell(1, 0);
		// Once the alert is up, a tap queues nothing.
		assertEquals(0, remote.pending());
	}
}
