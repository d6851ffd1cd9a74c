/*
 * The phone's SMS sender. send queues a text for a number and starts a thread, so the caller is
 * not held up while the phone sends; each thread sends the oldest queued message through the
 * Wireless Messaging API (an sms:// MessageConnection). The listener hears onSending, then onSent
 * or onSendFailed, with the message id.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender implements Runnable {
	private static SmsSender instance;

	private SmsEvents listener;
	/**
	 * Messages not yet sent, oldest first, each as { number, text, id }.
	 */
	private Vector outbox = new Vector();
	private final Object sendLock = new Object();

	private SmsSender() {
	}

	public static SmsSender getInstance() {
		if (instance == null) {
			instance = new SmsSender();
		}
		return instance;
	}

	public void setListener(SmsEvents listener) {
		this.listener = listener;
	}

	public static void send(String number, String text, int messageId) {
		SmsSender sender = getInstance();
		sender.outbox.addElement(new Object[] { number, text, new Integer(messageId) });
		new Thread(sender).start();
	}

	public void run() {
		// One message at a time: a thread that finds another sending waits for it.
		synchronized (sendLock) {
			Object[] message = (Object[]) outbox.firstElement();
			outbox.removeElementAt(0);
			int messageId = ((Integer) message[2]).intValue();
			listener.onSending(messageId);
			MessageConnection connection = null;
			boolean sent = false;
			try {
				connection = (MessageConnection) Connector.open("sms://" + message[0]);
				TextMessage sms = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
				sms.setPayloadText((String) message[1]);
				connection.send(sms);
				sent = true;
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Throwable e) {
			}
			if (sent) {
				listener.onSent(messageId);
			} else {
				listener.onSendFailed(messageId);
			}
		}
	}
}
