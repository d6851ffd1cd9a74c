/*
 * Server stand-in: one client connection. Reads length-prefixed requests and hands them to the
 * server; send writes one callback message, its arguments encoded by the callback's declared
 * types in Protocol.CALLBACKS.
 */
package olaserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Session implements Runnable {
	private static final Map<String, Integer> CODES = new HashMap<>();
	private static final Map<String, String[]> TYPES = new HashMap<>();

	static {
		for (int i = 0; i < Protocol.CALLBACKS.length; i++) {
			String c = Protocol.CALLBACKS[i];
			String name = c.substring(0, c.indexOf('('));
			String params = c.substring(name.length() + 1, c.length() - 1);
			CODES.put(name, i + 1);
			TYPES.put(name, params.isEmpty() ? new String[0] : params.split(","));
		}
	}

	final OlaServer server;
	private final Socket socket;
	private final DataOutputStream out;

	/** The logged-on account, null before login. */
	World.Account user;
	int versionCode;
	String captcha;
	String[] lastCell;
	/** Nicks whose presence this client follows besides its buddies (open chats). */
	final Set<String> watching = new HashSet<>();
	/** Media being uploaded: its kind, purpose, expected size and the bytes so far. */
	short uploadKind;
	short uploadPurpose;
	int uploadTotal;
	java.io.ByteArrayOutputStream upload;
	short downloadPurpose;
	/** The Yahoo id logged on through this connection, if any. */
	Yahoo.Id yahoo;
	String viewedBox;
	/** Whose diary this client was last shown: its entries open by their titles (News.openWebPage). */
	String viewedDiary;
	/** The free clan name whose price this client was last told (createClan takes only that one). */
	String clanHint;

	Session(OlaServer server, Socket socket) throws IOException {
		this.server = server;
		this.socket = socket;
		this.out = new DataOutputStream(socket.getOutputStream());
	}

	public void run() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			for (;;) {
				byte[] message = new byte[in.readInt()];
				in.readFully(message);
				server.handle(this, message);
			}
		} catch (IOException e) {
			// connection ended
		} finally {
			close();
			server.closed(this);
		}
	}

	/** Sends the callback of this name with these arguments. */
	void send(String callback, Object... args) {
		String[] types = TYPES.get(callback);
		if (types == null || types.length != args.length)
			throw new IllegalArgumentException(callback);
		Out o = new Out(CODES.get(callback));
		for (int i = 0; i < args.length; i++)
			o.value(types[i], args[i]);
		write(o);
	}

	synchronized void write(Out o) {
		byte[] b = o.toBytes();
		try {
			out.writeInt(b.length);
			out.write(b);
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
