/*
 * Builds the main activity with Bluetooth off and answers the enable request the way the system
 * dialog would. It then asks for discoverability from the menu. A shadow adapter captures the
 * server socket the app opens, and the test connects a fake computer to it through Robolectric's
 * shadow socket. Once the connected toast appears, a tap on the grid must reach the computer as a
 * frame.
 */
package al.android.racktor.ckt.bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import al.android.racktor.ckt.R;
import al.android.racktor.ckt.RacktorActivity;
import al.android.racktor.ckt.Remote;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.UUID;

/** Bluetooth turned on from the app's request, then the computer connects to the listening phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IncomingTest.ListeningAdapter.class)
public class IncomingTest {

	/** Keeps the server socket the app listens on, so that the computer can connect to it. */
	@Implements(BluetoothAdapter.class)
	public static class ListeningAdapter extends ShadowBluetoothAdapter {
		/**
		 * Stays null until the app starts listening; the test polls it for that moment.
		 */
		static BluetoothServerSocket serverSocket;

		@Implementation
		protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
			// Lets the stock shadow create the socket and keeps a reference as it is returned.
			return serverSocket = super.listenUsingRfcommWithServiceRecord(name, uuid);
		}
	}

	@Test
	public void computerConnectsToListeningPhone() {
		ActivityController<RacktorActivity> controller = Robolectric.buildActivity(RacktorActivity.class).setup();
		Remote remote = Remote.of(controller);
		// With Bluetooth off at setup, the first activity the app starts is the system enable
		// request.
		Intent enable = shadowOf(remote.activity).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		// The system's dialog pauses the app, turns Bluetooth on and returns.
		controller.pause();
		// Turned on before the result is delivered, so the app finds an enabled adapter when it
		// handles RESULT_OK.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(remote.activity).receiveResult(enable, Activity.RESULT_OK, null);
		controller.resume();

		shadowOf(remote.activity).clickMenuItem(R.id.discoverable);
		Intent discoverable = shadowOf(remote.activity).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, discoverable.getAction());
		// The duration is in seconds; the default of 0 only applies if the extra is missing, which
		// would fail the check.
		assertEquals(300, discoverable.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));

		// The socket is not there right after resume, so the test waits until the shadow has
		// captured it.
		Remote.waitFor(() -> ListeningAdapter.serverSocket != null);
		// deviceConnected hands the waiting accept a connection from the fake device; the returned
		// socket is kept to read what the app sends.
		remote.computer = shadowOf(ListeningAdapter.serverSocket).deviceConnected(Remote.computerDevice());
		// The toast naming the device marks the end of connection setup, so frames sent after it
		// reach the socket.
		Remote.waitFor(() -> "Connected to Studio PC".equals(ShadowToast.getTextOfLatestToast()));
		remote.tapCell(1, 0);
		remote.assertFrame(0, 0, 4, 127);
	}
}
