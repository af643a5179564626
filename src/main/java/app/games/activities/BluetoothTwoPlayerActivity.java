/*
 * Runs the Bluetooth setup screen. onCreate first makes sure the permissions are granted,
 * restarting the screen through recreate once they are, then fills the name and start fields from
 * preferences and lists paired and discovered devices. Creating a game shows a dialog while a
 * background thread waits for one RFCOMM connection on the game's UUID; joining connects to a
 * picked device on another thread. Both paths reach connected on the UI thread, which saves the
 * choices, exchanges one tab-separated line through a GameSettings also stored in its static
 * s_current, and opens the game screen in creator or joiner mode.
 */
package app.games.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

import app.games.AppPreferences;
import app.games.engine.GameMode;
import app.games.settings.GameSettings;
import dorvebex.games.turnBasedGames.gomoku.R;

/**
 * The Bluetooth setup: this device's name, the player's name, who starts, and the devices around.
 * One player creates a game and waits; the other picks the creator's device and joins. Connected,
 * both send their name and rules; the joiner takes the creator's rules and who starts.
 */
public abstract class BluetoothTwoPlayerActivity extends BaseGameActivity
{
	/**
	 * These index startRadios() and the values saved under "startBT", so their order must match
	 * that array.
	 */
	public static final int START_OPPONENT = 0, START_YOU = 1, START_RANDOM = 2;

	public abstract int resDialogCreateBTGame();
	public abstract String getStringBTUUID();
	public abstract int resConnectingGroupLayout();
	public abstract int resRefreshDevicesButton();
	public abstract int resDevicesListView();
	public abstract int resUsernameEditText();
	public abstract int resRefreshingDevicesProgressBar();
	public abstract int resStartOppRadio();
	public abstract int resStartYouRadio();
	public abstract int resStartRandRadio();
	public abstract int resDeviceIdTextView();
	/**
	 * The ID of this device's rules, sent to the other device.
	 */
	public abstract int ruleVariant();
	public abstract void SetRulesVariant(int ID);
	/**
	 * The warning shown when the other device's rules (ID2) differ, in HTML.
	 */
	public abstract String differentRuleVariant(int ID2);

	public BluetoothAdapter m_adapter;
	public AppPreferences m_prefs;
	public final ArrayList<BluetoothDevice> m_devices = new ArrayList<>();
	public ArrayAdapter<String> m_devicesAdapter;
	public AlertDialog m_createDialog;
	/**
	 * Set by the listening thread and closed by closeServer; closing it makes a blocked accept()
	 * throw, which ends that thread.
	 */
	public BluetoothServerSocket m_serverSocket;

	/**
	 * Any action other than ACTION_FOUND is the discovery-finished one also registered in
	 * onCreate, so it hides the progress bar.
	 */
	public final BroadcastReceiver m_receiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent)
		{
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction()))
				addDevice(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
			else
				findViewById(resRefreshingDevicesProgressBar()).setVisibility(View.GONE);
		}
	};

	@Override public void onCreate(Bundle savedInstanceState, int layoutResId, BaseGameController controller)
	{
		super.onCreate(savedInstanceState, layoutResId, controller);
		m_prefs = controller.preferences(this);
		m_adapter = BluetoothAdapter.getDefaultAdapter();
		// From API 31 the Bluetooth connect and scan permissions are requested along with
		// location; below that only fine location, which device discovery needs there.
		String[] permissions = Build.VERSION.SDK_INT >= 31 ? new String[] { Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION } : new String[] { Manifest.permission.ACCESS_FINE_LOCATION };
		// Only the first permission is checked. When it is missing, all of them are requested and
		// setup stops here, leaving m_devicesAdapter null.
		if (checkPermission(permissions[0], Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED)
		{
			// the screen starts again once they are granted
			requestPermissions(permissions, 0);
			return;
		}
		// Asks the user to turn Bluetooth on without waiting for the answer; the setup below runs
		// at once.
		if (!m_adapter.isEnabled())
			startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
		((TextView) findViewById(resDeviceIdTextView())).setText(m_adapter.getName());
		((EditText) findViewById(resUsernameEditText())).setText(m_prefs.getString("nameBT", getString(R.string.player)));
		((RadioButton) findViewById(startRadios()[m_prefs.getInt("startBT", START_OPPONENT)])).setChecked(true);
		// Its rows parallel m_devices by index, which the item click listener relies on to pick
		// the device.
		m_devicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		ListView devices = findViewById(resDevicesListView());
		devices.setAdapter(m_devicesAdapter);
		devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) { join(m_devices.get(position)); }
		});
		findViewById(resRefreshDevicesButton()).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { refresh(); }
		});
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// The receiver is registered only on this path; onDestroy uses a non-null m_devicesAdapter
		// to know it was.
		registerReceiver(m_receiver, filter);
		refresh();
	}

	@Override public void onRequestPermissionsResult(int nRequestCode, String[] permissions, int[] grantResults)
	{
		// Only the first result is checked; recreate runs onCreate again, which now passes the
		// permission check.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			recreate();
	}

	/** Leaving the screen stops the waiting for a joiner and the search. */
	@Override protected void onDestroy()
	{
		super.onDestroy();
		closeServer();
		// m_devicesAdapter is non-null only when onCreate got past the permission check and
		// registered the receiver; unregistering a receiver that was never registered would throw.
		if (m_devicesAdapter != null)
		{
			unregisterReceiver(m_receiver);
			m_adapter.cancelDiscovery();
		}
	}

	/**
	 * A new array on each call, indexed by START_OPPONENT, START_YOU and START_RANDOM.
	 */
	public int[] startRadios() { return new int[] { resStartOppRadio(), resStartYouRadio(), resStartRandRadio() }; }

	/**
	 * The paired devices, then those found by a new search, with the progress bar while it runs.
	 */
	public void refresh()
	{
		// Both lists are cleared together so their positions keep matching.
		m_devices.clear();
		m_devicesAdapter.clear();
		for (BluetoothDevice device : m_adapter.getBondedDevices())
			addDevice(device);
		// startDiscovery returns false when the search cannot begin, and then the progress bar
		// stays hidden.
		if (m_adapter.startDiscovery())
			findViewById(resRefreshingDevicesProgressBar()).setVisibility(View.VISIBLE);
	}

	public void addDevice(BluetoothDevice device)
	{
		// A device that is both paired and found again is listed once, since
		// BluetoothDevice.equals compares addresses.
		if (m_devices.contains(device))
			return;
		m_devices.add(device);
		m_devicesAdapter.add(device.getName() + "\n" + device.getAddress());
	}

	/**
	 * The create-game dialog, its views readied by prepareCreateView; the game starts when the
	 * other device joins.
	 */
	public void prepareCreateView(View v) { }

	/**
	 * Called from the layout's button. Both the cancel button and dismissing the dialog close the
	 * server socket, which ends the waiting thread.
	 */
	public void createBTGame(View button)
	{
		View view = getLayoutInflater().inflate(resDialogCreateBTGame(), null);
		prepareCreateView(view);
		m_createDialog = new AlertDialog.Builder(this).setView(view).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) { closeServer(); }
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override public void onCancel(DialogInterface dialog) { closeServer(); }
		}).show();
		new Thread(new Runnable() {
			@Override public void run()
			{
				try {
					// The service record is published under the app name with the same UUID that
					// join connects to.
					m_serverSocket = m_adapter.listenUsingRfcommWithServiceRecord(getString(R.string.app_name), UUID.fromString(getStringBTUUID()));
					// Blocks until one device connects or the server socket is closed.
					final BluetoothSocket socket = m_serverSocket.accept();
					// Only one joiner is taken: the server is closed, while the accepted socket
					// stays open.
					closeServer();
					// If the screen was destroyed while waiting, the socket is closed instead of a
					// game being started.
					if (isDestroyed())
						socket.close();
					else
						runOnUiThread(new Runnable() {
							// connected reads and updates views, so it is posted to the UI thread.
							@Override public void run() { connected(socket, true); }
						});
				} catch (IOException e) {
					// cancelled
				}
			}
		}).start();
	}

	/**
	 * Does nothing when no server socket has been created yet.
	 */
	public void closeServer()
	{
		try {
			if (m_serverSocket != null)
				m_serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	public void join(final BluetoothDevice device)
	{
		// Discovery is stopped before connecting, because a running search slows down Bluetooth
		// connections.
		m_adapter.cancelDiscovery();
		new Thread(new Runnable() {
			@Override public void run()
			{
				try {
					// Uses the same UUID the creator listens on.
					final BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString(getStringBTUUID()));
					// Blocks on this background thread; a failure is shown as a toast from the UI
					// thread.
					socket.connect();
					runOnUiThread(new Runnable() {
						@Override public void run() { connected(socket, false); }
					});
				} catch (final IOException e) {
					runOnUiThread(new Runnable() {
						@Override public void run() { traceException(e, true); }
					});
				}
			}
		}).start();
	}

	/**
	 * Sends "name TAB rules TAB who begins" (1 the creator, 0 the joiner, -1 from the joiner), and
	 * on the other device's line opens the game.
	 */
	public void connected(BluetoothSocket socket, final boolean bCreator)
	{
		// The name and start choice are read when the connection is made, so edits made while
		// waiting still count.
		final String name = ((EditText) findViewById(resUsernameEditText())).getText().toString();
		// Falls back to START_RANDOM when no radio button is checked.
		int nStart = checkedRadio(startRadios(), START_RANDOM);
		m_prefs.setString("nameBT", name);
		m_prefs.setInt("startBT", nStart);
		// The joiner also computes this, but it sends -1 and uses the creator's choice instead.
		final boolean bCreatorBegins = nStart == START_RANDOM ? new Random().nextBoolean() : nStart == START_YOU;
		// The game screen picks this connection up from s_current in onCreate for both Bluetooth
		// modes.
		final GameSettings connection = new GameSettings(socket);
		GameSettings.s_current = connection;
		// Example: a creator named "Blue" with rules 2 who begins sends "Blue\t2\t1"; a joiner
		// with the same name and rules sends "Blue\t2\t-1".
		connection.send(name + "\t" + ruleVariant() + "\t" + (bCreator ? (bCreatorBegins ? 1 : 0) : -1));
		connection.setListener(new GameSettings.Listener() {
			@Override public void onReceived(String line)
			{
				// The listener is removed first, so only the first received line drives the setup.
				connection.setListener(null);
				String[] fields = line.split("\t");
				// The joiner begins exactly when the creator sent 0, meaning the creator does not
				// begin.
				boolean bLocalBegins = bCreator ? bCreatorBegins : fields[2].equals("0");
				// Only the joiner adopts the other device's rules; the creator keeps its own.
				if (!bCreator && Integer.parseInt(fields[1]) != ruleVariant())
				{
					Toast.makeText(BluetoothTwoPlayerActivity.this, Html.fromHtml(differentRuleVariant(Integer.parseInt(fields[1]))), Toast.LENGTH_LONG).show();
					SetRulesVariant(Integer.parseInt(fields[1]));
				}
				// Null on the joiner, which never opened the dialog.
				if (m_createDialog != null)
					m_createDialog.dismiss();
				// The names are ordered by colour, so whoever begins comes first.
				startActivity(GameActivity.gameIntent(BluetoothTwoPlayerActivity.this, m_controller.m_ActivityGame, bCreator ? GameMode.bluetoothCreator : GameMode.bluetoothJoiner,
						bLocalBegins, bLocalBegins ? new String[] { name, fields[0] } : new String[] { fields[0], name }, null));
			}
		});
	}
}
