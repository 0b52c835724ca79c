/*
 * Closing the computer's input feeder ends the stream the app reads. The app reports that with a
 * toast, and after it a tap on the grid leaves no frame pending for the computer.
 */
package al.android.racktor.ckt.bluetooth;

import static org.junit.Assert.*;

import al.android.racktor.ckt.Remote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LostTest {

	@Test
	public void lostConnectionSaysSoAndStopsSending() throws Exception {
		Remote remote = Remote.connected();
		remote.computerSocket().getInputStreamFeeder().close();
		Remote.waitFor(() -> "Device connection was lost".equals(ShadowToast.getTextOfLatestToast()));
		remote.tapCell(1, 0);
		assertEquals(0, remote.pending());
	}
}
