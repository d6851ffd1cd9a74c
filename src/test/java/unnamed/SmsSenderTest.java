package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Random;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import olaserver.OlaServer;

/**
 * SMS through SmsSender and the phone's SMS device (stubs/org/microemu/cldc/sms) to the server
 * stand-in, started here on a free port; NetworkClient then reads the profile.
 */
public class SmsSenderTest {
	/** What the SMS listener heard, as "sent 59" and the like. */
	private final Vector events = new Vector();
	/** The server callbacks, in order: {name, args...}. */
	private final Vector calls = new Vector();

	@BeforeClass
	public static void host() {
		Emulator.start();
	}

	private void listen() {
		SmsSender.getInstance().setListener(new SmsEvents() {
			public void onSending(int messageId) {
				events.addElement("sending " + messageId);
			}

			public void onSent(int messageId) {
				events.addElement("sent " + messageId);
			}

			public void onSendFailed(int messageId) {
				events.addElement("failed " + messageId);
			}
		});
	}

	private Object[] await(final NetworkClient client, final String callback) throws InterruptedException {
		final Object[][] found = new Object[1][];
		Waits.until(new Waits.Condition() {
			public boolean holds() {
				client.poll();
				client.flush();
				for (int i = 0; found[0] == null && i < calls.size(); i++)
					if (((Object[]) calls.elementAt(i))[0].equals(callback)) {
						found[0] = (Object[]) calls.elementAt(i);
						calls.removeElementAt(i);
					}
				return found[0] != null;
			}
		});
		return found[0];
	}

	private Profile profile(NetworkClient client, String nick) throws InterruptedException {
		client.requestUserInfo(nick, (short) 49);
		return (Profile) await(client, "onUserProfile")[1];
	}

	@Test
	public void verificationSmsToTheServiceNumberMarksThePhoneVerified() throws Exception {
		OlaServer server = new OlaServer(new Random(3));
		server.start(0);
		System.setProperty("ola.server", "localhost:" + server.port());
		NetworkClient client = new NetworkClient();
		client.setRegistry((ServerListener) Proxy.newProxyInstance(ServerListener.class.getClassLoader(),
				new Class[] { ServerListener.class }, (proxy, method, args) -> {
					Object[] call = new Object[(args == null ? 0 : args.length) + 1];
					call[0] = method.getName();
					if (args != null)
						System.arraycopy(args, 0, call, 1, args.length);
					calls.addElement(call);
					return null;
				}));
		DeviceInfo device = new DeviceInfo();
		device.country = "vn";
		try {
			client.setDeviceInfo(device);
			await(client, "onConnectedNotify");
			client.requestRegistration();
			await(client, "onRegistrationRequest");
			client.register("minh", "secret", "Minh", "0912345678", null,
					String.valueOf(1000 + new Random(3).nextInt(9000)), (byte) 0);
			await(client, "onRegisterOk");
			client.login("minh", "secret", (short) 2);
			await(client, "onLogon");
			assertFalse(profile(client, "minh").showExtra);

			listen();
			SmsSender.send("8031", "XT minh", 59);
			Waits.until(new Waits.Condition() {
				public boolean holds() {
					return events.contains("sent 59");
				}
			});
			Profile profile = profile(client, "minh");
			assertTrue(profile.showExtra);
			assertFalse(profile.showMore);
		} finally {
			client.disconnect();
			server.stop();
		}
	}

	@Test
	public void anSmsTheNetworkDoesNotTakeIsReportedFailed() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("ola.server", "localhost:" + closed.getLocalPort());
		closed.close();
		listen();
		SmsSender.send("8031", "XT minh", 60);
		Waits.until(new Waits.Condition() {
			public boolean holds() {
				return events.size() == 2;
			}
		});
		assertEquals("sending 60", events.elementAt(0));
		assertEquals("failed 60", events.elementAt(1));
	}
}
