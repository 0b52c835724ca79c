package al.android.racktor.ckt.bluetooth;

import al.android.racktor.ckt.MainDisplay;
import al.android.racktor.ckt.R;
import al.android.racktor.ckt.RacktorActivity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.concurrent.Semaphore;

/**
 * Activity that owns the Bluetooth adapter and the command service. The last instance created is
 * published in uniqueInstance.
 */
public class RemoteBluetooth extends Activity {
	public static RemoteBluetooth uniqueInstance;

	/**
	 * Single permit, held by sendMidi across all five writes so frames from concurrent callers do
	 * not interleave.
	 */
	public static Semaphore semSend = new Semaphore(1);

	// Message types sent from the BluetoothCommandService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	public static final int MESSAGE_READ2 = 6;

	// Key names received from the BluetoothCommandService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";
	public static final String READ = "read";

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;

	// Name of the connected device
	private String mConnectedDeviceName = null;
	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	// Member object for the command services
	private static BluetoothCommandService mCommandService = null;

	/**
	 * In demo mode, setting this to true stops sendMidi from writing anything.
	 */
	public static boolean demoEnded = false;		// pour ne plus envoyer de données en mode démo

	// The Handler that gets information back from the commandServices
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(getApplicationContext(),
						"Connected to " + mConnectedDeviceName,
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_TOAST:
				Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST),
						Toast.LENGTH_SHORT).show();
				break;
			// Five bytes arrive under the keys "1" to "5". A first byte of 0 means pad control,
			// and applies only when the second byte is also 0. A fifth byte of 126 arms, 127 or 1
			// first-plays and 0 releases the pad at (input3, input4). Any other fifth byte is
			// ignored. A nonzero first byte is passed on as MIDI.
			case MESSAGE_READ2:
				byte input1 = msg.getData().getByte("1"); 
				byte input2 = msg.getData().getByte("2"); 
				byte input3 = msg.getData().getByte("3"); 
				byte input4 = msg.getData().getByte("4"); 
				byte input5 = msg.getData().getByte("5"); 
				// Any exception from the dispatch is printed and dropped, so one bad frame does
				// not stop later messages.
				try {
					Log.d("inputBT:", ">"+input1+" "+input2+" "+input3+" "+input4+" "+input5);
					if (input1 == 0) {
						if (input5 == 126 && input2 == 0)
							MainDisplay.mainDisplay.armPad(input3, input4);
						else if (input5 == 127 && input2 == 0)
							MainDisplay.mainDisplay.firstPlayPad(input3, input4);
						else if (input5 == 1 && input2 == 0)
							MainDisplay.mainDisplay.firstPlayPad(input3, input4);
						else if (input5 == 0 && input2 == 0)
							MainDisplay.mainDisplay.releasePad(input3, input4);
					} else
						RacktorActivity.receiveMidi(input1, input2, input3, input4, input5);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Each onCreate overwrites this, so it always points at the most recently created
		// activity.
		uniqueInstance = this;
	}

	@Override
	protected void onStart() {
		super.onStart();

		// A device without Bluetooth has no adapter: the app runs with nothing to send through.
		if (mBluetoothAdapter == null)
			return;
		// If BT is not on, request that it be enabled.
		// setupCommand() will then be called during onActivityResult
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else if (mCommandService == null)
			setupCommand();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Performing this check in onResume() covers the case in which BT was
		// not enabled during onStart(), so we were paused to enable it...
		// onResume() will be called when ACTION_REQUEST_ENABLE activity
		// returns.
		if (mCommandService != null)
			if (mCommandService.getState() == 0) // Start the Bluetooth command services
				mCommandService.start();
	}

	/**
	 * Replaces the shared static service with one bound to this activity's handler, so its
	 * messages reach this instance.
	 */
	synchronized void setupCommand() {
		// Initialize the BluetoothCommandService to perform bluetooth connections
		mCommandService = new BluetoothCommandService(this, mHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when Bluetooth was never enabled, because setupCommand was then never called.
		if (mCommandService != null)
			mCommandService.stop();
	}

	private void ensureDiscoverable() {
		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			// Requests 300 seconds of discoverability.
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				try {
					// A malformed address or a null service throws here. The failure is only
					// printed and no connection is attempted.
					BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
					mCommandService.connect(device);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_OK)
				setupCommand();
			else {
				Toast.makeText(this, R.string.bt_not_enabled_leaving,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		// Without an adapter there is nothing to connect to or to make discoverable.
		return mBluetoothAdapter != null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.scan:
			// Launch the DeviceListActivity to see devices and do scan
			Intent serverIntent = new Intent(this, DeviceListActivity.class);
			startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			return true;
		case R.id.discoverable:
			// Ensure this device is discoverable by others
			ensureDiscoverable();
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Volume keys send the single values 1 and 2 and are consumed, so the system volume does
		// not change. Without a service, Bluetooth never having been enabled, nothing is sent.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (mCommandService != null)
				mCommandService.write(1);
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (mCommandService != null)
				mCommandService.write(2);
			handled = true;
		} else
			handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	/**
	 * Sends one frame of five writes: a check value followed by type, channel, pos and value.
	 */
	public static void sendMidi(int type, int channel, int pos, int value) {
		try {
			semSend.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Nothing is sent when there is no service, or when the demo has ended.
		if (mCommandService != null)
			if (!RacktorActivity.isDemo || (RacktorActivity.isDemo && !demoEnded)) {
				// Check value is (2*channel + type + 3*pos + 4*value) % 255. For example, type 1,
				// channel 2, pos 36 and value 127 give 621 % 255 = 111.
				mCommandService.write((channel * 2 + type + pos * 3 + value * 4) % 255);
				mCommandService.write(type);
				mCommandService.write(channel);
				mCommandService.write(pos);
				mCommandService.write(value);
			}
		semSend.release();
	}

}
