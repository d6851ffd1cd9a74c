package unnamed;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: another user of the server stand-in, on its own NetworkClient, whose callbacks are
 * recorded in order ({name, args...}) by a ServerListener made here, in place of AppRegistry.
 */
public class Peer {
	public final NetworkClient client = new NetworkClient();
	public final List<Object[]> calls = new ArrayList<>();

	public Peer() {
		client.setRegistry((ServerListener) Proxy.newProxyInstance(ServerListener.class.getClassLoader(),
				new Class<?>[] { ServerListener.class }, (proxy, method, args) -> {
					Object[] call = new Object[(args == null ? 0 : args.length) + 1];
					call[0] = method.getName();
					if (args != null)
						System.arraycopy(args, 0, call, 1, args.length);
					synchronized (calls) {
						calls.add(call);
					}
					return null;
				}));
	}

	/** Connects to the server named by the ola.server setting. */
	public Peer connect() {
		DeviceInfo device = new DeviceInfo();
		device.country = "vn";
		device.flavor = "Ola5J2MEFull";
		client.setDeviceInfo(device);
		await("onConnectedNotify");
		return this;
	}

	/** Logs on as an account the server already has. */
	public Peer login(String nick, String password) {
		client.login(nick, password, 2);
		await("onLogon");
		return this;
	}

	/** The newest post on the user's ME page (null: one's own feed), once there is one. */
	public ArticleData firstPost(String nick) {
		for (int i = 0; i < 50; i++) {
			client.requestMe(nick, 0L, (short) 1);
			ArticleData[] page = (ArticleData[]) await("onMePage")[3];
			if (page.length > 0)
				return page[0];
			App.pause(100);
		}
		throw new AssertionError("no post on the ME page of " + nick);
	}

	/**
	 * Takes what the server has sent so far and forgets it (callbacks awaited later are the newer
	 * ones): the server answers requests in turn, so what it sent before the answer to one asked
	 * now has arrived with that answer.
	 */
	public void drain() {
		client.requestUserInfo();
		await("onOlaCoinUpdated");
		synchronized (calls) {
			calls.clear();
		}
	}

	/** Runs the client's frame loop until the callback arrives; returns and consumes it. */
	public Object[] await(String callback) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			client.poll();
			client.flush();
			synchronized (calls) {
				for (int i = 0; i < calls.size(); i++)
					if (calls.get(i)[0].equals(callback))
						return calls.remove(i);
			}
			App.pause(10);
		}
		throw new AssertionError("no " + callback + " in " + names());
	}

	public List<Object> names() {
		List<Object> n = new ArrayList<>();
		synchronized (calls) {
			for (Object[] call : calls)
				n.add(call[0]);
		}
		return n;
	}
}
