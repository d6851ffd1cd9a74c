package unnamed;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SMS through SmsSender and the phone's SMS device (stubs/org/microemu/cldc/sms), which hands each
 * text to the server at the ola.server setting.
 */
public class SmsSenderTest {
	/** What the SMS listener heard, as "sent 59" and the like. */
	private final Vector events = new Vector();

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
