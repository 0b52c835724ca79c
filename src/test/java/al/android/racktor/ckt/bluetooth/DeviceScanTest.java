/*
 * Drives the device picker under Robolectric with Bluetooth on and nothing paired, step by step in
 * one activity. The paired list holds only a placeholder row, and clicking it leaves the activity
 * running. The scan button starts discovery, and broadcasts of a found device and of discovery's
 * end fill the new-devices list and put the title back. Clicking the found row sets RESULT_OK with
 * that device's address as the result extra.
 */
package al.android.racktor.ckt.bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import al.android.racktor.ckt.R;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** DeviceListActivity with nothing paired: Scan lists the devices found, and a row without a device does nothing. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanTest {

	@Test
	public void scanListsFoundDevicesAndTheirAddress() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Switched on before the activity is built, so setup already sees an enabled adapter.
		shadowOf(adapter).setEnabled(true);
		DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		ListView paired = devices.findViewById(R.id.paired_devices);
		// With no bonded devices, the paired list's only item is the none-paired text, not a
		// device entry.
		assertEquals(devices.getString(R.string.none_paired), paired.getAdapter().getItem(0));
		paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
		// The placeholder row carries no address, so its click must not finish the picker.
		assertFalse(devices.isFinishing());

		devices.findViewById(R.id.button_scan).performClick();
		// The shadow adapter records the discovery request, so isDiscovering turns true.
		assertTrue(adapter.isDiscovering());
		assertEquals(View.VISIBLE, devices.findViewById(R.id.title_new_devices).getVisibility());
		assertEquals(devices.getString(R.string.scanning), devices.getTitle().toString());

		BluetoothDevice laptop = adapter.getRemoteDevice("66:77:88:99:AA:BB");
		shadowOf(laptop).setName("Laptop");
		devices.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, laptop));
		devices.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		// Broadcasts are delivered through the main looper, so it is idled before the title and
		// list are checked.
		shadowOf(devices.getMainLooper()).idle();
		assertEquals(devices.getString(R.string.select_device), devices.getTitle().toString());

		ListView found = devices.findViewById(R.id.new_devices);
		// One device was broadcast, so the new list holds exactly one row.
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());
		assertEquals("66:77:88:99:AA:BB", shadowOf(devices).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
	}
}
