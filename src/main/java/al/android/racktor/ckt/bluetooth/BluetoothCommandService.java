package al.android.racktor.ckt.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Keeps the Bluetooth link with the computer. It either listens for the computer to connect or
 * connects to a chosen device, then hands each five-byte frame it reads to the handler as
 * MESSAGE_READ2 and writes single bytes back. A failed or lost link goes back to listening.
 */
public class BluetoothCommandService {
	// The computer is a plain serial peer, reached through the Serial Port Profile.
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final String SERVICE_NAME = "BluetoothCommandService";

	private static final int STATE_NONE = 0;
	private static final int STATE_LISTEN = 1;
	private static final int STATE_CONNECTING = 2;
	private static final int STATE_CONNECTED = 3;

	private final BluetoothAdapter mAdapter;
	private final Handler mHandler;
	private AcceptThread mAcceptThread;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	private int mState = STATE_NONE;

	public BluetoothCommandService(Context context, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	/**
	 * Drops any connection and listens for the computer to connect.
	 */
	public synchronized void start() {
		cancelConnecting();
		if (mAcceptThread == null) {
			mAcceptThread = new AcceptThread();
			mAcceptThread.start();
		}
		mState = STATE_LISTEN;
	}

	public synchronized void connect(BluetoothDevice device) {
		cancelConnecting();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		mState = STATE_CONNECTING;
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		cancelConnecting();
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
		mState = STATE_CONNECTED;

		Message msg = mHandler.obtainMessage(RemoteBluetooth.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(RemoteBluetooth.DEVICE_NAME, device.getName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	public synchronized void stop() {
		cancelConnecting();
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
		mState = STATE_NONE;
	}

	/**
	 * Sends one byte to the computer; nothing is sent while no link is up.
	 */
	public void write(int out) {
		ConnectedThread connectedThread;
		synchronized (this) {
			if (mState != STATE_CONNECTED)
				return;
			connectedThread = mConnectedThread;
		}
		connectedThread.write(out);
	}

	private void cancelConnecting() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	/**
	 * Tells the user, then listens again, unless the thread reporting it has been replaced or
	 * stopped meanwhile.
	 */
	private synchronized void connectionEnded(Thread thread, String toast) {
		if (thread != mConnectThread && thread != mConnectedThread)
			return;
		Message msg = mHandler.obtainMessage(RemoteBluetooth.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(RemoteBluetooth.TOAST, toast);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		start();
	}

	private static void close(Closeable closeable) {
		try {
			if (closeable != null)
				closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private class AcceptThread extends Thread {
		private BluetoothServerSocket mmServerSocket;

		AcceptThread() {
			try {
				mmServerSocket = mAdapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SPP_UUID);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			if (mmServerSocket == null)
				return;
			try {
				BluetoothSocket socket = mmServerSocket.accept();
				connected(socket, socket.getRemoteDevice());
			} catch (IOException e) {
				// Closed by cancel: nothing more to accept.
			}
		}

		void cancel() {
			close(mmServerSocket);
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice mmDevice;
		private BluetoothSocket mmSocket;

		ConnectThread(BluetoothDevice device) {
			mmDevice = device;
		}

		@Override
		public void run() {
			try {
				mAdapter.cancelDiscovery();
				mmSocket = mmDevice.createRfcommSocketToServiceRecord(SPP_UUID);
				mmSocket.connect();
			} catch (IOException e) {
				cancel();
				connectionEnded(this, "Unable to connect device");
				return;
			}
			synchronized (BluetoothCommandService.this) {
				if (mConnectThread != this)
					return;
				mConnectThread = null;
			}
			connected(mmSocket, mmDevice);
		}

		void cancel() {
			close(mmSocket);
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;

		ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
		}

		@Override
		public void run() {
			byte[] frame = new byte[5];
			try {
				InputStream in = mmSocket.getInputStream();
				while (true) {
					for (int i = 0; i < 5; i++) {
						int b = in.read();
						if (b < 0)
							throw new IOException("End of stream");
						frame[i] = (byte) b;
					}
					Message msg = mHandler.obtainMessage(RemoteBluetooth.MESSAGE_READ2);
					Bundle bundle = new Bundle();
					for (int i = 0; i < 5; i++)
						bundle.putByte(String.valueOf(i + 1), frame[i]);
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			} catch (IOException e) {
				connectionEnded(this, "Device connection was lost");
			}
		}

		void write(int out) {
			try {
				OutputStream os = mmSocket.getOutputStream();
				os.write(out);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		void cancel() {
			close(mmSocket);
		}
	}
}
