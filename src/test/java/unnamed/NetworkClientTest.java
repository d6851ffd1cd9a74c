package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

import olaserver.OlaServer;
import olaserver.Seed;

/**
 * NetworkClient (on a Peer, which records its callbacks in place of AppRegistry) against the server
 * stand-in, started here on a free port.
 */
public class NetworkClientTest {
	/** A connection lost before logon is not opened again: it ends in a failure (reason 1). */
	@Test
	public void aDroppedConnectionBeforeLogonIsReportedAsFailure() throws Exception {
		OlaServer server = new OlaServer(new Random(5));
		server.start(0);
		System.setProperty("ola.server", "localhost:" + server.port());
		try {
			Peer peer = new Peer().connect();
			server.dropConnections();
			assertEquals(1, peer.await("onFail")[1]);
			assertTrue(!peer.client.isConnected());
		} finally {
			server.stop();
		}
	}

	/**
	 * The connection is lost while the next chunk of a download is asked for; once the client has
	 * logged on again by itself, the download starts over and completes with its purpose.
	 */
	@Test
	public void aDownloadCutByAReconnectCompletesWithItsPurpose() throws Exception {
		OlaServer server = new OlaServer(new Random(5));
		server.start(0);
		Seed.account(server, "upa", "pw");
		Seed.account(server, "dla", "pw");
		ServerSocket network = new ServerSocket(0);
		try {
			System.setProperty("ola.server", "localhost:" + server.port());
			Peer up = new Peer().connect().login("upa", "pw");
			up.client.uploadPhoto(new byte[20000], false, (short) 8);
			String url = ((MediaEntry) up.await("onUploadMediaOk")[1]).getUrl();

			cutAtFirstNextChunk(network, server.port());
			System.setProperty("ola.server", "localhost:" + network.getLocalPort());
			Peer dl = new Peer().connect().login("dla", "pw");
			dl.client.downloadMedia(url, (short) 17);
			dl.await("onReconnectedOk");
			Object[] done = dl.await("onDownloadComplete");
			assertEquals(20000, ((MediaEntry) done[1]).data.length);
			assertEquals((short) 17, done[2]);
		} finally {
			network.close();
			server.stop();
		}
	}

	/**
	 * The network between a client and the server: it passes the messages on both ways, but the
	 * first message with code 75 (next chunk) it does not pass: it closes both sockets instead.
	 */
	private static void cutAtFirstNextChunk(final ServerSocket network, final int port) {
		final AtomicBoolean cut = new AtomicBoolean();
		Thread accept = new Thread(() -> {
			try {
				for (;;) {
					Socket phone = network.accept();
					Socket server = new Socket("localhost", port);
					LoginJobTest.relay(server, phone, null);
					LoginJobTest.relay(phone, server, code -> code == 75 && cut.compareAndSet(false, true));
				}
			} catch (IOException e) {
				// closed
			}
		});
		accept.setDaemon(true);
		accept.start();
	}
}
