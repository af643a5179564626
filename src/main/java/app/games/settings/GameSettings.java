package app.games.settings;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * The Bluetooth connection between the two players' devices: lines of text both ways. Each line
 * received goes to the listener on the main thread, or waits for one.
 */
public class GameSettings
{
	public interface Listener { void onReceived(String line); }

	/** the connection the setup screen made, which the game screen takes over */
	public static GameSettings s_current;

	public final BluetoothSocket m_socket;
	public final ArrayDeque<String> m_received = new ArrayDeque<>();
	public Listener m_listener;
	public final Handler m_handler = new Handler(Looper.getMainLooper());

	public GameSettings(BluetoothSocket socket)
	{
		m_socket = socket;
		new Thread(new Runnable() {
			@Override public void run() { read(); }
		}).start();
	}

	public void read()
	{
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(m_socket.getInputStream(), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null; ) {
				final String received = line;
				m_handler.post(new Runnable() {
					@Override public void run() { m_received.add(received); setListener(m_listener); }
				});
			}
		} catch (IOException e) {
			// the connection is closed
		}
	}

	/**
	 * Hands the lines received so far, then each new one, to the listener (null: they wait).
	 */
	public void setListener(Listener listener)
	{
		m_listener = listener;
		while (m_listener == listener && listener != null && !m_received.isEmpty())
			listener.onReceived(m_received.poll());
	}

	public void send(String line)
	{
		try {
			OutputStream out = m_socket.getOutputStream();
			out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (IOException e) {
			// the connection is closed
		}
	}

	public void close()
	{
		try {
			m_socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
