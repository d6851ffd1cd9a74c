package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import olaserver.OlaServer;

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
}
