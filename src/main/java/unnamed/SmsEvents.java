/*
 * Hears how an SMS handed to SmsSender fares: being sent, sent, or failed, each with the message
 * id the sender was given.
 */
package unnamed;

public interface SmsEvents {
	public void onSending(int messageId);

	public void onSent(int messageId);

	public void onSendFailed(int messageId);
}
