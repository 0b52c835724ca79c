package al.android.racktor.ckt.bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import al.android.racktor.ckt.R;
import al.android.racktor.ckt.Remote;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

	@Test
	public void connectToPairedComputerThenTapSendsFrame() throws Exception {
		BluetoothDevice computer = Remote.computerDevice();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(computer));
		Remote remote = Remote.start();

		shadowOf(remote.activity).clickMenuItem(R.id.scan);
		Intent list = shadowOf(remote.activity).getNextStartedActivityForResult().intent;
		DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, list).setup().get();
		ListView paired = devices.findViewById(R.id.paired_devices);
		assertEquals("Studio PC\n" + Remote.COMPUTER, paired.getAdapter().getItem(0));
		paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
		assertTrue(devices.isFinishing());
		shadowOf(remote.activity).receiveResult(list, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());

		remote.computer = computer.createRfcommSocketToServiceRecord(Remote.SPP);
		Remote.waitFor(() -> "Connected to Studio PC".equals(ShadowToast.getTextOfLatestToast()));
		// The first live button is at channel 0, position 4: check byte, type, channel, position, value.
		remote.tapCell(1, 0);
		assertArrayEquals(new int[] { 10, 0, 0, 4, 127 }, remote.frame());
		assertArrayEquals(new int[] { 12, 0, 0, 4, 0 }, remote.frame());
	}
}
