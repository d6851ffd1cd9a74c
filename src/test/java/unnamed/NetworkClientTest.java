package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import olaserver.OlaServer;

/**
 * Runs NetworkClient against the server stand-in, started here on a free port, with a recording
 * ServerListener in place of AppRegistry.
 */
public class NetworkClientTest {
	private static final long SEED = 5;

	private OlaServer server;
	private Random captchas;
	private final List<NetworkClient> clients = new ArrayList<>();

	/** The callbacks one client received, in order: {name, args...}. */
	private static class Recorder {
		final List<Object[]> calls = new ArrayList<>();
		final ServerListener listener = (ServerListener) Proxy.newProxyInstance(ServerListener.class.getClassLoader(),
				new Class<?>[] { ServerListener.class }, (proxy, method, args) -> {
					Object[] call = new Object[(args == null ? 0 : args.length) + 1];
					call[0] = method.getName();
					if (args != null)
						System.arraycopy(args, 0, call, 1, args.length);
					calls.add(call);
					return null;
				});
	}

	@Before
	public void startServer() throws Exception {
		server = new OlaServer(new Random(SEED));
		server.start(0);
		captchas = new Random(SEED);
		System.setProperty("ola.server", "localhost:" + server.port());
	}

	@After
	public void stopServer() throws Exception {
		for (NetworkClient c : clients)
			c.disconnect();
		server.stop();
	}

	private NetworkClient connect(Recorder r) {
		NetworkClient c = new NetworkClient();
		clients.add(c);
		c.setRegistry(r.listener);
		DeviceInfo device = new DeviceInfo();
		device.country = "vn";
		device.flavor = "Ola5J2MEFull";
		c.setDeviceInfo(device);
		await(c, r, "onConnectedNotify");
		return c;
	}

	/** Runs the client's frame loop until the callback arrives, and returns its arguments. */
	private static Object[] await(NetworkClient c, Recorder r, String callback) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			c.poll();
			c.flush();
			for (int i = 0; i < r.calls.size(); i++)
				if (r.calls.get(i)[0].equals(callback))
					return r.calls.remove(i);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new AssertionError("no " + callback + " in " + names(r));
	}

	private static List<Object> names(Recorder r) {
		List<Object> n = new ArrayList<>();
		for (Object[] call : r.calls)
			n.add(call[0]);
		return n;
	}

	private void register(NetworkClient c, Recorder r, String nick, String password) {
		c.requestRegistration();
		await(c, r, "onRegistrationRequest");
		c.register(nick, password, nick + " Nguyen", "0912345678", null, captcha(), (byte) 0);
		await(c, r, "onRegisterOk");
	}

	private String captcha() {
		return String.valueOf(1000 + captchas.nextInt(9000));
	}

	@Test
	public void registersWithTheCaptchaAndLogsOnOnlyWithTheRightPassword() {
		Recorder r = new Recorder();
		NetworkClient c = connect(r);
		assertTrue(c.isConnected());

		c.requestRegistration();
		byte[] png = (byte[]) await(c, r, "onRegistrationRequest")[1];
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, java.util.Arrays.copyOf(png, 4));
		String captcha = captcha();
		c.register("lan", "secret", "Lan", "0912345678", null, captcha + "0", (byte) 1);
		assertEquals(2, await(c, r, "onFail")[1]);
		c.register("lan", "secret", "Lan", "0912345678", null, captcha, (byte) 1);
		await(c, r, "onRegisterOk");

		c.login("lan", "wrong", (short) 2);
		assertEquals(7, await(c, r, "onFail")[1]);
		c.login("lan", "secret", (short) 2);
		Object[] logon = await(c, r, "onLogon");
		assertEquals("lan", logon[1]);
		assertEquals("Lan", logon[2]);
		assertEquals((short) 2, logon[3]);
	}

	@Test
	public void aMessageReachesThePeerOnlineOrAtItsNextLogonAndThePeerIsSeenGoingOffline() {
		Recorder ra = new Recorder();
		NetworkClient a = connect(ra);
		register(a, ra, "an", "pw1");
		register(a, ra, "binh", "pw2");
		a.login("an", "pw1", (short) 2);
		await(a, ra, "onLogon");
		Recorder rb = new Recorder();
		NetworkClient b = connect(rb);
		b.login("binh", "pw2", (short) 2);
		await(b, rb, "onLogon");

		a.sendChatMessage("binh", "Xin chào", "1", (short) 3);
		a.flush();
		ArticleData message = (ArticleData) await(b, rb, "onMessageReceived")[1];
		assertEquals("an", message.getSender());
		assertEquals("Xin chào", message.getText());
		assertEquals((short) 3, message.getVerified());

		a.subscribeChat("binh");
		KeyValue peer = ((KeyValue[]) await(a, ra, "onBuddyStatusChanged")[1])[0];
		assertEquals("binh", peer.getName());
		assertEquals(2, peer.getType());
		b.disconnect();
		peer = ((KeyValue[]) await(a, ra, "onBuddyStatusChanged")[1])[0];
		assertEquals(0, peer.getType());

		a.sendChatMessage("binh", "Hẹn gặp lại", "2", (short) 0);
		a.requestUserInfo();
		await(a, ra, "onOlaCoinUpdated");
		b.setDeviceInfo(new DeviceInfo());
		await(b, rb, "onConnectedNotify");
		b.login("binh", "pw2", (short) 2);
		await(b, rb, "onLogon");
		ArticleData[] kept = (ArticleData[]) await(b, rb, "onOfflineMessages")[1];
		assertEquals(1, kept.length);
		assertEquals("Hẹn gặp lại", kept[0].getText());
		assertEquals("an", kept[0].getSender());
	}

	@Test
	public void aDroppedConnectionAfterLogonIsRestoredAndLoggedOnAgain() {
		Recorder r = new Recorder();
		NetworkClient c = connect(r);
		register(c, r, "an", "pw1");
		c.login("an", "pw1", (short) 2);
		await(c, r, "onLogon");

		server.dropConnections();
		await(c, r, "onReconnecting");
		await(c, r, "onReconnectedOk");
		assertTrue(c.isConnected());
		c.requestUserInfo("an", (short) 49);
		assertEquals((short) 49, await(c, r, "onUserProfile")[2]);
	}

	@Test
	public void buddiesAreAddedAndMovedOnlyForKnownNicksAndThePasswordChangesOnlyWithTheOldOne() {
		Recorder r = new Recorder();
		NetworkClient c = connect(r);
		register(c, r, "an", "pw1");
		register(c, r, "binh", "pw2");
		c.login("an", "pw1", (short) 2);
		await(c, r, "onLogon");

		c.addBuddy("nobody", "Bạn bè");
		assertEquals(8, await(c, r, "onFail")[1]);
		c.addBuddy("binh", "Bạn bè");
		Object[] added = await(c, r, "onAddBuddyOk");
		assertEquals("binh", ((KeyValue[]) added[1])[0].getName());
		assertEquals("Bạn bè", added[2]);
		c.moveBuddy("binh", "Gia đình");
		assertEquals("Gia đình", await(c, r, "onNickChanged")[2]);
		Section[] groups = (Section[]) await(c, r, "onBuddyListRevision")[1];
		assertEquals(2, groups.length);
		assertEquals("Gia đình", groups[1].getName());
		assertEquals("binh", groups[1].getItems()[0].getName());


		c.changePassword("wrong", "pw3");
		assertEquals(7, await(c, r, "onFail")[1]);
		c.changePassword("pw1", "pw3");
		await(c, r, "onPasswordChanged");
		c.disconnect();
		NetworkClient again = connect(r);
		again.login("an", "pw3", (short) 2);
		await(again, r, "onLogon");
	}


	@Test
	public void aDroppedConnectionBeforeLogonIsReportedAsFailure() {

		Recorder r = new Recorder();
		NetworkClient c = connect(r);

		server.dropConnections();
		Object[] fail = await(c, r, "onFail");
		assertEquals(1, fail[1]);
		assertTrue(!c.isConnected());
	}
}
