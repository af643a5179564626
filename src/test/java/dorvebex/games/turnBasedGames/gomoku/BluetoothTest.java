/*
 * Plays Gomoku over Bluetooth against a simulated other device, which reads what the app writes to
 * the shadow socket and feeds the lines it sends. Both game tests connect with a hello line each
 * way and then play on the game screen, checking the lines sent, the mode, the names and the end
 * dialog. The third test checks that leaving the setup screen stops discovery and closes the
 * sockets.
 */
package dorvebex.games.turnBasedGames.gomoku;

import static dorvebex.games.turnBasedGames.gomoku.MainScreenTest.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.games.settings.GameSettings;
import app.games.variants.GomokuView;

/** The other device is played through the shadow socket's streams. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest
{
	ActivityController<GomokuActivity2P_BT> m_setup;
	ActivityController<GomokuActivityGame> m_game;
	BufferedReader m_sink;

	/**
	 * Grants the connect permission, turns the adapter on as "Tablet" with one paired device, and
	 * opens the setup screen through the main screen's Bluetooth button.
	 */
	GomokuActivity2P_BT openSetup(BluetoothDevice paired)
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(adapter).setEnabled(true);
		adapter.setName("Tablet");
		shadowOf(adapter).setBondedDevices(Set.of(paired));
		GomokuActivityMain main = MainScreenTest.start();
		click(main.getWindow().getDecorView(), main.getString(R.string.bluetooth));
		m_setup = Robolectric.buildActivity(GomokuActivity2P_BT.class, shadowOf(main).getNextStartedActivity()).setup();
		return m_setup.get();
	}

	/** Once connected: the hello lines both ways, then the game screen. */
	GomokuActivityGame connect(String hello, String otherHello) throws Exception
	{
		GameSettings before = GameSettings.s_current;
		// A new connection object, and not one left by an earlier test, shows that the socket is
		// made.
		GameTest.waitFor(() -> GameSettings.s_current != before);
		m_sink = new BufferedReader(new InputStreamReader(shadowOf(GameSettings.s_current.m_socket).getOutputStreamSink()));
		// Each hello is a tab-separated line; the app's comes first and must already be written.
		assertEquals(hello, received());
		send(otherHello);
		GameTest.waitFor(() -> shadowOf(m_setup.get()).peekNextStartedActivity() != null);
		m_game = Robolectric.buildActivity(GomokuActivityGame.class, shadowOf(m_setup.get()).getNextStartedActivity()).setup();
		return m_game.get();
	}

	/** The app's next line: fails rather than waits if there is none. */
	String received() throws Exception
	{
		// ready() is false while nothing is buffered, so a line the app has not sent fails here
		// instead of blocking the test.
		assertTrue(m_sink.ready());
		return m_sink.readLine();
	}

	void send(String line) throws Exception
	{
		// The connection's reading thread reads what is written here as lines from the other
		// device; the newline ends each line for readLine.
		OutputStream feeder = shadowOf(GameSettings.s_current.m_socket).getInputStreamFeeder();
		feeder.write((line + "\n").getBytes());
		feeder.flush();
	}

	/** Columns a..e, the first player on row 1, the second on row 2, to five in a row. */
	void playFiveInARow(GomokuActivityGame game, boolean bLocalFirst, int endTitle) throws Exception
	{
		for (int n = 0; n < 9; n++)
		{
			// n from 0 to 8 gives a1, a2, b1, b2, ... e1, so the first player's e1 on the ninth
			// move completes a1 to e1.
			String move = (char) ('a' + n / 2) + "" + (n % 2 + 1);
			if ((n % 2 == 0) == bLocalFirst)
			{
				// Touches column n / 2 and row n % 2, both counted from 0, then expects that move
				// on the socket.
				GameTest.touch(game, n / 2, n % 2);
				assertEquals(move, received());
			}
			else
				send(move);
			// Waits for the move to enter the tree, so that a received move is played before the
			// next one is made.
			final int nMoves = n + 1;
			GameTest.waitFor(() -> game.m_gameView.m_gameTree.m_moves.size() == nMoves);
		}
		assertEquals(game.getString(endTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		m_game.destroy();
		m_setup.destroy();
	}

	@Test public void createdGameIsPlayedWithTheDeviceThatJoins() throws Exception
	{
		BluetoothDevice bob = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		GomokuActivity2P_BT setup = openSetup(bob);
		View root = setup.getWindow().getDecorView(), progress = setup.findViewById(R.id.pbRefreshingDevices);
		assertEquals("Tablet", ((TextView) setup.findViewById(R.id.deviceID)).getText().toString());
		assertEquals(View.VISIBLE, progress.getVisibility());
		setup.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, ShadowBluetoothDevice.newInstance("00:11:22:33:44:66")));
		setup.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
		// The list shows the paired device and the one just found.
		assertEquals(2, ((ListView) setup.findViewById(R.id.lvDevices)).getCount());
		assertEquals(View.GONE, progress.getVisibility());
		click(root, setup.getString(R.string.refresh));
		assertEquals(View.VISIBLE, progress.getVisibility());
		((EditText) setup.findViewById(R.id.etUsername)).setText("Ann");
		setup.findViewById(R.id.radio_start_you).performClick();
		click(root, setup.getString(R.string.createGame));
		// Creating a game asks for the rules, which offer five entries.
		assertEquals(5, ((Spinner) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listRules)).getCount());
		GameTest.waitFor(() -> setup.m_serverSocket != null);
		shadowOf(setup.m_serverSocket).deviceConnected(bob);
		GomokuActivityGame game = connect("Ann\t9\t1", "Bob\t9\t-1");
		// 3 is bluetoothCreator in GameMode's order.
		assertEquals(3, game.gameMode().ordinal());
		assertArrayEquals(new String[] { "Ann", "Bob" }, game.m_names);
		GameTest.touch(game, 0, 0);
		send("a2");
		GameTest.waitFor(() -> game.m_gameView.isWaitingForMove());
		GameTest.touch(game, 1, 0);
		// Both touches were sent, a1 before b1, while a2 came in between.
		assertEquals("a1 b1", received() + " " + received());
		game.findViewById(R.id.btnPrevMove).performClick();
		game.findViewById(R.id.btnPrevMove).performClick();
		// The board shows two moves back, yet the received b2 is played after b1, because
		// onReceived goes to the end of the game first.
		send("b2");
		GameTest.waitFor(() -> game.m_gameView.isWaitingForMove());
		game.findViewById(R.id.btnResign).performClick();
		assertEquals("resign", received());
		// Ann, the first player, resigns, so the second player wins: 0-1.
		assertTrue(game.getFullGameNotation().endsWith("1. a1 a2 2. b1 b2 0-1"));
		// The end dialog's positive button restarts the game, and the restart is sent to the other
		// device.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("restart", received());
		playFiveInARow(game, true, R.string.endgamePlayerWin);
	}

	@Test public void joinedGameTakesTheCreatorsRules() throws Exception
	{
		GomokuActivity2P_BT setup = openSetup(ShadowBluetoothDevice.newInstance("00:11:22:33:44:77"));
		shadowOf((ListView) setup.findViewById(R.id.lvDevices)).performItemClick(0);
		// The joiner's own 9 gives way to the creator's 13, and the creator's name comes first.
		GomokuActivityGame game = connect("Player\t9\t-1", "Carol\t13\t1");
		assertTrue(ShadowToast.getTextOfLatestToast().toString().contains(setup.getString(R.string.variant_13x13)));
		// 4 is bluetoothJoiner.
		assertEquals(4, game.gameMode().ordinal());
		assertArrayEquals(new String[] { "Carol", "Player" }, game.m_names);
		assertEquals(13, ((GomokuView) game.m_gameView).m_numEdgeCases);
		// The creator moves first, so this touch plays nothing.
		GameTest.touch(game, 4, 4);
		assertEquals(0, game.m_gameView.m_gameTree.m_moves.size());
		send("a1");
		// The other device's resign is a win for this device, which is player 1, hence 0-1.
		send("resign");
		GameTest.waitFor(() -> GameTest.controller(game).m_bEnded);
		GameTest.assertDialogTitle(game, R.string.endgamePlayerWin);
		assertTrue(game.getFullGameNotation().endsWith("1. a1 0-1"));
		// A received restart starts a new game without sending anything back.
		send("restart");
		GameTest.waitFor(() -> !GameTest.controller(game).m_bEnded);
		playFiveInARow(game, false, R.string.endgamePlayerLose);
	}

	@Test public void leftSetupScreenNeitherCreatesNorSearches() throws Exception
	{
		BluetoothDevice bob = ShadowBluetoothDevice.newInstance("00:11:22:33:44:88");
		GomokuActivity2P_BT setup = openSetup(bob);
		click(setup.getWindow().getDecorView(), setup.getString(R.string.createGame));
		GameTest.waitFor(() -> setup.m_serverSocket != null);
		// Leaving once the server socket is open must stop discovery and close that socket.
		setup.onBackPressed();
		m_setup.destroy();
		assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		assertTrue(ReflectionHelpers.getField(shadowOf(setup.m_serverSocket), "closed"));
		// The socket of a device that connects afterwards must end up closed.
		BluetoothSocket late = shadowOf(setup.m_serverSocket).deviceConnected(bob);
		GameTest.waitFor(() -> ReflectionHelpers.getField(shadowOf(late), "state").toString().equals("CLOSED"));
	}
}
