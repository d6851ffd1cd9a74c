/*
 * Server stand-in: the SMS service numbers, which get each text a phone sends as one deliverSms
 * request on a connection of its own (from the phone's SMS device, org.microemu.cldc.sms.Connection).
 * 8031 takes "XT <nick>" (verifies the phone of that nick), "KS <nick>" (locks it) and
 * "MS <nick>" (unlocks it); any other text for 8031 with a nick, such as the SMS top-up
 * "KEN <nick>", is billing, which answers unpaid: a second after the message, as an operator
 * reports the charge, the nick's client gets the answer as a notice (onChatGroupNotice).
 * Other numbers have no service here.
 */
package olaserver;

import java.util.Arrays;

public class SmsCenter extends Feature {
	/** The request code the phone's SMS device sends a message with. */
	public static final int CODE = Arrays.asList(Protocol.REQUESTS).indexOf("deliverSms(String,String)") + 1;

	SmsCenter(OlaServer server) {
		super(server);
	}

	public void deliverSms(Session s, String number, String text) {
		String[] words = text.trim().split(" +");
		World.Account a = words.length == 2 ? world.account(words[1]) : null;
		if (!"8031".equals(number) || a == null) {
			System.out.println("SMS to " + number + " \"" + text + "\": no service");
		} else if (words[0].equalsIgnoreCase("XT")) {
			a.phoneVerified = true;
		} else if (words[0].equalsIgnoreCase("KS")) {
			a.phoneLocked = true;
		} else if (words[0].equalsIgnoreCase("MS")) {
			a.phoneLocked = false;
		} else {
			Thread bill = new Thread(() -> {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					return;
				}
				synchronized (server) {
					push(a.nick, "onChatGroupNotice", Money.UNPAID);
				}
			}, "billing");
			bill.setDaemon(true);
			bill.start();
		}
	}
}
