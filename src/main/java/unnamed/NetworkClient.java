/*
 * The client side of the server connection, one shared instance. Requests are encoded as Packet
 * messages and queued by the method of the same name; flush, called by MainCanvas every frame,
 * writes them to a javax.microedition.io socket, each with its byte length in front. A reader
 * thread collects the server's messages, and poll, called on the same loop thread, decodes each
 * into the arguments of one ServerListener callback and calls the registry. The server address is
 * the system property ola.server (host:port). A lost connection after logon is retried and logged
 * on again (onReconnecting, then onReconnectedOk); otherwise it ends in onFail with reason 1.
 * Media goes up and comes down in chunks, with progress callbacks; a large file waits for
 * continueUpload / continueDownload.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * The worker thread only posts into inbox; queueing, flush, poll, dispatch and every request
 * method run on the caller's loop thread. inbox and outbox are the two structures both sides
 * touch, and each access to them is made under that structure's lock.
 */
public class NetworkClient implements Runnable {
	/**
	 * Events the worker posts into inbox; event compares only against OPENED, so FAILED and LOST
	 * are handled the same way.
	 */
	private static final int OPENED = 1;
	private static final int FAILED = 2;
	private static final int LOST = 3;
	/**
	 * Reconnect attempts allowed after logon before the loss is reported; attempts counts them and
	 * goes back to 0 only when the server's logon answer (code 32) arrives.
	 */
	private static final int RETRIES = 5;
	/**
	 * Bytes per upload chunk; flush sends at most one chunk per call, so a 10000-byte file goes as
	 * 4096, 4096 and 1808 bytes over three flushes.
	 */
	private static final int CHUNK = 4096;
	/**
	 * Transfer size in bytes (100 × 1024) above which the user is asked first: an upload up to
	 * this size starts at once, a larger one waits for continueUpload, and a download whose stated
	 * total exceeds it waits for continueDownload.
	 */
	private static final int LARGE = 102400;

	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	private static NetworkClient instance;

	private ServerListener registry;
	private DeviceInfo device;

	/**
	 * The thread whose inbox entries poll accepts; close sets it to null and open replaces it, so
	 * entries from an abandoned thread are dropped.
	 */
	private Thread worker;
	private SocketConnection socket;
	private DataInputStream input;
	private DataOutputStream output;
	/**
	 * Set only by the OPENED event and cleared by close; while it is false flush writes nothing
	 * and requests wait in outbox.
	 */
	private boolean connected;
	/**
	 * True from the logon answer until disconnect or a failure during a reconnect; only while it
	 * is true does a lost connection lead to a retry instead of onFail.
	 */
	private boolean loggedIn;
	/**
	 * Set on the first loss after logon and cleared by the next logon answer; while it is set,
	 * OPENED puts the stored login right behind the greeting and code 32 counts as a reconnect
	 * rather than a first logon.
	 */
	private boolean reconnecting;
	private int attempts;
	/**
	 * Time in milliseconds at which poll opens the next attempt; 0 means no attempt is pending.
	 */
	private long retryAt;

	/**
	 * Entries are {thread, Integer event or byte[] message}; poll drops those of a thread that is
	 * no longer the worker.
	 */
	private Vector inbox = new Vector();
	/**
	 * Encoded requests waiting for flush; an entry leaves the head only after its write succeeded,
	 * so a failed write keeps it queued for the next connection.
	 */
	private Vector outbox = new Vector();
	/**
	 * The request most recently encoded by send, repeated by resendLast; upload headers, chunk
	 * requests and continueDownload go through queue directly and never replace it.
	 */
	private byte[] last;
	/**
	 * The login request repeated on reconnect, taken from last by login.
	 */
	private byte[] relogin;
	/**
	 * The greeting queued by the latest OPENED event, kept so the next OPENED can remove a copy
	 * that was never written.
	 */
	private byte[] greeting;
	/**
	 * Reader over the message being dispatched, shared by dispatch and all the decoding helpers;
	 * each helper consumes the next fields from it.
	 */
	private DataInputStream in;

	/**
	 * The file being uploaded; it stays set until reply 22, cancelUpload, a failure with the same
	 * purpose or disconnect, and while it is set every other upload is refused with
	 * onOtherUploading.
	 */
	private byte[] upload;
	private short uploadPurpose;
	/**
	 * Bytes already turned into chunks; it is also the offset written into each chunk message.
	 */
	private int uploadSent;
	/**
	 * False while a large upload waits for continueUpload; flush builds chunks only while it is
	 * true.
	 */
	private boolean uploadStarted;

	/**
	 * Path of the running download, or null; chunk replies for any other path are ignored.
	 */
	private String download;
	private short downloadPurpose;
	/**
	 * Set by continueDownload; lets a download over LARGE bytes get past its first chunk.
	 */
	private boolean downloadAllowed;
	/**
	 * The media entry from the download's first kept chunk; it receives the assembled bytes at the
	 * end.
	 */
	private MediaEntry downloadEntry;
	/**
	 * Bytes received so far; its size is both the next offset to ask for and the test that an
	 * arriving chunk continues the data.
	 */
	private ByteArrayOutputStream downloaded;

	/**
	 * Thumbnails by request path, each stored as {url, bytes} from reply 129 and reused by
	 * requestThumbnail until resetCache.
	 */
	private Hashtable thumbnails = new Hashtable();

	public static NetworkClient getInstance() {
		if (instance == null)
			instance = new NetworkClient();
		return instance;
	}

	/**
	 * Every decoded message and event goes to this listener; poll discards inbox entries while it
	 * is null.
	 */
	public void setRegistry(ServerListener registry) {
		this.registry = registry;
	}

	/**
	 * Connects with this device description unless a connection is open or being opened; the
	 * server answers the description with onConnectedNotify.
	 */
	public void setDeviceInfo(DeviceInfo device) {
		// The description is stored before open, so hello, built on the OPENED event, reads the
		// new values.
		this.device = device;
		if (worker == null)
			open();
	}

	public boolean isConnected() {
		return connected;
	}

	/**
	 * Unlike a lost connection, this drops the logon state, any pending retry, both transfers and
	 * every request not yet written, so nothing is retried or sent afterwards.
	 */
	public void disconnect() {
		close();
		loggedIn = false;
		reconnecting = false;
		retryAt = 0;
		upload = null;
		download = null;
		synchronized (outbox) {
			outbox.removeAllElements();
		}
	}

	private void open() {
		// Each attempt gets a new thread, and that Thread object is what tags the attempt's inbox
		// entries.
		worker = new Thread(this);
		worker.start();
	}

	private void close() {
		// worker is cleared under the same lock run takes before storing its streams, so a worker
		// still inside Connector.open sees it is no longer current and closes its own connection.
		synchronized (this) {
			worker = null;
		}
		connected = false;
		// Each stream and the socket are closed in separate tries, so a failure on one still lets
		// the others close.
		try {
			if (output != null)
				output.close();
		} catch (IOException e) {
		}
		try {
			if (input != null)
				input.close();
		} catch (IOException e) {
		}
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
		}
		output = null;
		input = null;
		socket = null;
	}

	/**
	 * The worker: opens the socket, then reads messages until the connection ends.
	 */
	public void run() {
		// The worker identifies itself by this object both when posting and when checking that it
		// is still the current attempt.
		Thread me = Thread.currentThread();
		SocketConnection c = null;
		try {
			// The address is read from the system property at every attempt; if this call throws,
			// c stays null and the loss is posted as FAILED.
			c = (SocketConnection) Connector.open("socket://" + System.getProperty("ola.server"));
			DataInputStream i = c.openDataInputStream();
			// If close ran while the socket was opening, worker no longer equals this thread: the
			// fresh connection is closed and nothing is posted.
			synchronized (this) {
				if (worker != me) {
					i.close();
					c.close();
					return;
				}
				socket = c;
				input = i;
				output = c.openDataOutputStream();
			}
			// OPENED is posted only after the streams are stored, so the greeting queued by the
			// event can be written by the next flush.
			post(me, new Integer(OPENED));
			// Each server message is an int byte count followed by that many bytes; readFully
			// waits for the whole body, so only complete messages are posted. The loop ends only
			// through an exception, such as end of stream.
			for (;;) {
				byte[] message = new byte[i.readInt()];
				i.readFully(message);
				post(me, message);
			}
		} catch (Exception e) {
			// A connection opened but never stored in socket is closed here, since close only
			// closes the one held in the field.
			if (c != null && socket != c)
				try {
					c.close();
				} catch (IOException x) {
				}
			// c is null only when Connector.open itself threw.
			post(me, new Integer(c == null ? FAILED : LOST));
		}
	}

	/**
	 * Tagging with the posting thread lets poll tell current entries from those of an earlier
	 * attempt.
	 */
	private void post(Thread from, Object o) {
		synchronized (inbox) {
			inbox.addElement(new Object[] { from, o });
		}
	}

	private void queue(byte[] message) {
		synchronized (outbox) {
			outbox.addElement(message);
		}
	}

	/**
	 * Every plain request passes through here, so last always holds the newest of them.
	 */
	private void send(Packet p) {
		last = p.toBytes();
		queue(last);
	}

	public void resendLast() {
		if (last != null)
			queue(last);
	}

	/**
	 * Drops the thumbnails kept from earlier requestThumbnail answers.
	 */
	public void resetCache() {
		thumbnails.clear();
	}

	/**
	 * Writes the queued messages, and one chunk of a running upload, to the socket.
	 */
	public void flush() {
		// Without a connection nothing is written and outbox keeps its order until the next OPENED
		// event.
		if (!connected)
			return;
		// The chunk is queued behind any requests already waiting and is written in this same
		// flush; its message carries the offset reached so far, then the bytes.
		if (upload != null && uploadStarted && uploadSent < upload.length) {
			int n = Math.min(CHUNK, upload.length - uploadSent);
			byte[] chunk = new byte[n];
			System.arraycopy(upload, uploadSent, chunk, 0, n);
			queue(new Packet(73).i32(uploadSent).bytes(chunk).toBytes());
			uploadSent += n;
		}
		try {
			// The head is only read under the lock and written outside it, so request methods can
			// keep queueing while a write blocks; removal follows a successful write.
			for (;;) {
				byte[] message;
				synchronized (outbox) {
					if (outbox.isEmpty())
						break;
					message = (byte[]) outbox.firstElement();
				}
				output.writeInt(message.length);
				output.write(message);
				synchronized (outbox) {
					outbox.removeElementAt(0);
				}
			}
			output.flush();
		} catch (IOException e) {
			// A write failure counts as a lost connection, and event decides between a retry and
			// onFail; the unwritten message stays first in outbox.
			event(LOST);
		}
	}

	/**
	 * Hands every message received since the last call to the registry, in order, and runs the
	 * connection events; a pending reconnect attempt starts here when its time has come.
	 */
	public void poll() {
		// Retries start from this loop rather than a timer, so a pending attempt opens on the
		// first poll at or after retryAt.
		if (retryAt != 0 && System.currentTimeMillis() >= retryAt) {
			retryAt = 0;
			open();
		}
		for (;;) {
			Object[] o;
			// Entries are taken one at a time under the lock and handled outside it, so the worker
			// can keep posting while callbacks run.
			synchronized (inbox) {
				if (inbox.isEmpty())
					return;
				o = (Object[]) inbox.firstElement();
				inbox.removeElementAt(0);
			}
			// Entries from an earlier thread are skipped, and so is everything while no registry
			// is set.
			if (o[0] != worker || registry == null)
				continue;
			if (o[1] instanceof Integer)
				event(((Integer) o[1]).intValue());
			else
				dispatch((byte[]) o[1]);
		}
	}

	/**
	 * OPENED lets flush write and puts the greeting first; any other event closes the connection
	 * and then either schedules a retry or gives up.
	 */
	private void event(int what) {
		if (what == OPENED) {
			connected = true;
			synchronized (outbox) {
				// a try that failed before its flush left its pair queued: one pair goes out
				outbox.removeElement(greeting);
				// During a reconnect with a stored login, the login moves to the head and the
				// greeting then goes in front of it: outbox [A, login, B] becomes [login, A, B]
				// and then [hello, login, A, B].
				if (reconnecting && relogin != null) {
					outbox.removeElement(relogin);
					outbox.insertElementAt(relogin, 0);
				}
				// The greeting is built anew at each open, so a changed device description goes
				// out on the next connection.
				outbox.insertElementAt(greeting = hello(), 0);
			}
			return;
		}
		// close clears worker, so anything the old thread still posts is dropped by poll.
		close();
		// Only a logged-on session is retried; onReconnecting is reported once for a run of
		// attempts, not for each one.
		if (loggedIn && attempts < RETRIES) {
			if (!reconnecting) {
				reconnecting = true;
				registry.onReconnecting();
			}
			attempts++;
			// The first retry follows after 1 ms and each later one after 3000 ms; once five
			// retries have failed, attempts equals RETRIES and the next loss goes to onFail.
			retryAt = System.currentTimeMillis() + (attempts == 1 ? 1 : 3000);
			return;
		}
		// Giving up clears the whole session through disconnect before reason 1 is reported.
		disconnect();
		registry.onFail(1, null, null, (short) 0);
	}

	/**
	 * Fields in order: country, screen width, screen height, version code, flavor, name, device
	 * id, display name and platform; device must be set before the first OPENED event calls this.
	 */
	private byte[] hello() {
		return new Packet(1).text(device.country).i32(device.screenWidth).i32(device.screenHeight)
				.i32(device.versionCode).text(device.flavor).text(device.name).text(device.deviceId)
				.text(device.displayName).text(device.platform).toBytes();
	}

	/**
	 * Kept to log on again by itself after a lost connection.
	 */
	public void login(String user, String password, int mode) {
		// Sent through send, so the request is in last when it is kept as relogin.
		send(new Packet(2).text(user).text(password).i16(mode));
		relogin = last;
	}

	/**
	 * Uploads differ only in the header code: 70 here, 71 for audio and 72 for video.
	 */
	public void uploadPhoto(byte[] data, boolean reconstructed, short purpose) {
		upload(70, data, reconstructed, purpose);
	}

	public void uploadAudio(byte[] data, boolean reconstructed, short purpose) {
		upload(71, data, reconstructed, purpose);
	}

	public void uploadVideo(byte[] data, boolean reconstructed, short purpose) {
		upload(72, data, reconstructed, purpose);
	}

	/**
	 * One upload at a time; a file over LARGE bytes waits for continueUpload. The server answers
	 * each chunk with onUploadProgress and the whole with onUploadMediaOk.
	 */
	private void upload(int code, byte[] data, boolean reconstructed, short purpose) {
		// A second upload is refused while one runs, and the running one is left untouched.
		if (upload != null) {
			registry.onOtherUploading(purpose);
			return;
		}
		upload = data;
		uploadPurpose = purpose;
		uploadSent = 0;
		uploadStarted = false;
		// The header with the total length is queued directly, so last and resendLast are
		// unaffected; chunks follow from flush once uploadStarted is true.
		queue(new Packet(code).bool(reconstructed).i16(purpose).i32(data.length).toBytes());
		// Example: a 50000-byte file starts at once; a 200000-byte file raises onAlertB(1,
		// purpose) and waits.
		if (data.length > LARGE)
			registry.onAlertB(1, purpose);
		else
			uploadStarted = true;
	}

	public void continueUpload() {
		// Has no effect when no upload is held.
		uploadStarted = upload != null;
	}

	public void cancelUpload() {
		// flush builds no further chunks; chunks already queued are still written.
		upload = null;
	}

	/**
	 * One download at a time, pulled chunk by chunk: each chunk gives onDownloadProgress, the last
	 * one onDownloadComplete with the whole data in the entry.
	 */
	public void downloadMedia(String path, short purpose) {
		// Refused while another download runs, leaving the running one unchanged.
		if (download != null) {
			registry.onOtherDownloading(purpose);
			return;
		}
		download = path;
		downloadPurpose = purpose;
		// Every download starts with an empty buffer and without permission for large files.
		downloadAllowed = false;
		downloaded = new ByteArrayOutputStream();
		send(new Packet(74).text(path).i16(purpose));
	}

	public void continueDownload() {
		// Gives permission and asks for the data from offset 0, the offset of the first chunk that
		// was held back.
		if (download != null) {
			downloadAllowed = true;
			queue(new Packet(75).text(download).i32(0).toBytes());
		}
	}

	public void cancelDownloads() {
		// Chunks that arrive later no longer match and are ignored.
		download = null;
	}

	/**
	 * Handles reply 200, one piece of a download; every field is read before any check, so an
	 * ignored chunk is still fully consumed.
	 */
	private void chunk(ServerListener r) throws IOException {
		MediaEntry entry = media();
		short purpose = in.readShort();
		int total = in.readInt();
		int offset = in.readInt();
		byte[] data = bytes();
		// A chunk is kept only for the running download, for its path, and when its offset equals
		// the bytes already held; a repeated or out-of-order chunk is dropped silently.
		if (download == null || !download.equals(entry.getUrl()) || offset != downloaded.size())
			return;
		// The first chunk decides, from the total the server states, whether the download may go
		// on.
		if (offset == 0) {
			// A file larger than the free heap ends the download at once.
			if (total > Runtime.getRuntime().freeMemory()) {
				download = null;
				r.onMemoryLow(purpose);
				return;
			}
			// Without permission a large file stops here with download still set and nothing
			// stored; continueDownload then asks for offset 0 again. Example: total 250000 with no
			// permission gives onFailAlert(2, purpose).
			if (total > LARGE && !downloadAllowed) {
				r.onFailAlert(2, purpose);
				return;
			}
			// Later chunks keep this first entry, which receives the bytes at the end.
			downloadEntry = entry;
		}
		downloaded.write(data, 0, data.length);
		r.onDownloadProgress(offset, data.length, downloaded.size(), total, purpose);
		// Not yet complete: the next request names the offset reached, so after 4096 of 10000
		// bytes it asks for 4096.
		if (downloaded.size() < total) {
			queue(new Packet(75).text(download).i32(downloaded.size()).toBytes());
			return;
		}
		// download is cleared before the callback, so the listener can start a new download from
		// within it.
		download = null;
		downloadEntry.data = downloaded.toByteArray();
		r.onDownloadComplete(downloadEntry, purpose);
	}

	/**
	 * Answered by onMediaDownloadedViaSocket, from the kept copy when there is one.
	 */
	public void requestThumbnail(String path, int width, int height, short purpose) {
		// On a cache hit nothing is sent: the stored url and bytes are posted under the current
		// worker, and poll hands them to dispatch, whose case 129 reads path, url, bytes and
		// purpose in the order written here.
		Object[] kept = (Object[]) thumbnails.get(path);
		if (kept == null)
			send(new Packet(76).text(path).i32(width).i32(height).i16(purpose));
		else
			post(worker, new Packet(129).text(path).text((String) kept[0]).bytes((byte[]) kept[1]).i16(purpose).toBytes());
	}


	public void loginYahoo(String user, String password, short mode) {
		send(new Packet(3).text(user).text(password).i16(mode));
	}

	public void logoutYahoo() {
		send(new Packet(4));
	}

	public void requestRegistration() {
		send(new Packet(5));
	}

	/**
	 * birthday is the one boxed Long in this request and is written with optLong.
	 */
	public void register(String nick, String password, String fullName, String phone, Long birthday, String captcha, byte gender) {
		send(new Packet(6).text(nick).text(password).text(fullName).text(phone).optLong(birthday).text(captcha).i8(gender));
	}

	public void checkVersion() {
		send(new Packet(7));
	}

	public void requestVipIcons(int revision) {
		send(new Packet(8).i32(revision));
	}

	public void requestUserInfo() {
		send(new Packet(9));
	}

	/**
	 * The overload without arguments uses code 9 and carries no nick.
	 */
	public void requestUserInfo(String nick, short purpose) {
		send(new Packet(10).text(nick).i16(purpose));
	}

	public void updateProfile(String nick, String phone, Long birthday, byte[] avatar) {
		send(new Packet(11).text(nick).text(phone).optLong(birthday).bytes(avatar));
	}

	public void changePassword(String oldPassword, String newPassword) {
		send(new Packet(148).text(oldPassword).text(newPassword));
	}

	public void setStatusText(String text) {
		send(new Packet(12).text(text));
	}

	public void setStatusMode(int mode) {
		send(new Packet(13).i16(mode));
	}

	public void setYahooStatus(String text, int mode) {

		send(new Packet(14).text(text).i16(mode));
	}

	public void requestLocation(String mcc, String mnc, String lac, String cellId, short purpose) {
		send(new Packet(15).text(mcc).text(mnc).text(lac).text(cellId).i16(purpose));
	}

	public void sendCoordinates(String latitude, String longitude, short purpose) {
		send(new Packet(16).text(latitude).text(longitude).i16(purpose));
	}

	public void requestMenuAds() {
		send(new Packet(17));
	}

	public void requestNotificationCount() {
		send(new Packet(18));
	}

	public void requestBirthdays() {
		send(new Packet(19));
	}

	public void requestMeTabs() {
		send(new Packet(20));
	}

	public void requestSystemBots() {
		send(new Packet(21));
	}

	public void requestYahooAliases() {
		send(new Packet(22));
	}

	public void requestBuddyList(int revision) {
		send(new Packet(23).i32(revision));
	}

	public void sendCreateGroup(String name) {
		send(new Packet(24).text(name));
	}

	public void sendRenameGroup(String oldName, String newName) {
		send(new Packet(25).text(oldName).text(newName));
	}

	public void sendDeleteGroup(String name) {
		send(new Packet(26).text(name));
	}

	public void sendRenameNick(String nick, String alias) {
		send(new Packet(27).text(nick).text(alias));
	}

	public void sendBuddyNote(String nick, String text, short mode) {
		send(new Packet(28).text(nick).text(text).i16(mode));
	}

	public void removeBuddy(String nick, String group) {
		send(new Packet(29).text(nick).text(group));
	}

	public void deleteBuddy(String nick) {
		send(new Packet(30).text(nick));
	}

	public void addBuddy(String nick, String group) {
		send(new Packet(146).text(nick).text(group));
	}

	public void moveBuddy(String nick, String group) {
		send(new Packet(147).text(nick).text(group));
	}

	public void blockUser(String nick) {
		send(new Packet(31).text(nick));
	}

	public void ignoreUser(String nick) {
		send(new Packet(32).text(nick));
	}

	public void subscribeChat(String nick) {
		send(new Packet(33).text(nick));
	}

	public void unsubscribeChat(String nick) {
		send(new Packet(34).text(nick));
	}

	public void sendTypingStart(String nick) {
		send(new Packet(35).text(nick));
	}

	public void sendTypingStop(String nick) {
		send(new Packet(36).text(nick));
	}

	public void sendChatMessage(String to, String text, String sentTime, short emoticon) {
		send(new Packet(37).text(to).text(text).text(sentTime).i16(emoticon));
	}

	public void sendTo(String to, String text, String mediaUrl) {
		send(new Packet(38).text(to).text(text).text(mediaUrl));
	}

	public void sendVoice(String to, byte[] wav, byte mode) {
		send(new Packet(39).text(to).bytes(wav).i8(mode));
	}

	public void requestChatGroups(int revision) {
		send(new Packet(40).i32(revision));
	}

	/**
	 * The member nicks go as one string array through texts.
	 */
	public void sendCreateChatGroup(String title, String[] nicks, short purpose) {
		send(new Packet(41).text(title).texts(nicks).i16(purpose));
	}

	public void inviteMembers(String group, String[] nicks) {
		send(new Packet(42).text(group).texts(nicks));
	}

	public void acceptGroupInvite(String inviteId) {
		send(new Packet(43).text(inviteId));
	}

	public void rejectGroupInvite(String inviteId) {
		send(new Packet(44).text(inviteId));
	}

	public void sendGroupMessage(String group, String text, String sentTime, short emoticon) {
		send(new Packet(45).text(group).text(text).text(sentTime).i16(emoticon));
	}

	public void sendGroup(String group, String text, String mediaUrl) {
		send(new Packet(46).text(group).text(text).text(mediaUrl));
	}

	public void renameGroup(String group, String text, String title, short mode) {
		send(new Packet(47).text(group).text(text).text(title).i16(mode));
	}

	public void quitChatRoom(String group) {
		send(new Packet(48).text(group));
	}

	public void requestRoomList(short purpose) {
		send(new Packet(49).i16(purpose));
	}

	public void requestFindRoom(short purpose) {
		send(new Packet(50).i16(purpose));
	}

	public void requestJoinRoom(long room, String versionA, String versionB, short purpose) {
		send(new Packet(51).i64(room).text(versionA).text(versionB).i16(purpose));
	}

	public void joinPublicRoom(long room) {
		send(new Packet(52).i64(room));
	}

	public void sendRoomMessage(long room, String text, short emoticon) {
		send(new Packet(53).i64(room).text(text).i16(emoticon));
	}

	public void endRoomChat(long room) {
		send(new Packet(54).i64(room));
	}

	public void quitPublicRoom(long room) {
		send(new Packet(55).i64(room));
	}

	public void requestMe(String nick, long from, short purpose) {
		send(new Packet(56).text(nick).i64(from).i16(purpose));
	}

	public void requestComments(long post, long before, short purpose) {
		send(new Packet(57).i64(post).i64(before).i16(purpose));
	}

	public void requestContent(long post, String nick, short purpose) {
		send(new Packet(58).i64(post).text(nick).i16(purpose));
	}

	/**
	 * The two overloads differ in packet code: 59 carries an extra code field before the flags, 60
	 * does not.
	 */
	public void sendActionWithText(String text, long replyTo, String localId, short code, short flags) {
		send(new Packet(59).text(text).i64(replyTo).text(localId).i16(code).i16(flags));
	}

	public void sendActionWithText(String text, long replyTo, String localId, short flags) {
		send(new Packet(60).text(text).i64(replyTo).text(localId).i16(flags));
	}

	public void sendTextAction(String text, String localId, short flags) {
		send(new Packet(61).text(text).text(localId).i16(flags));
	}

	public void deleteItem(long id) {
		send(new Packet(62).i64(id));
	}

	public void setItemFlag(long id, short liked) {
		send(new Packet(63).i64(id).i16(liked));
	}

	public void markLiked(String nick) {
		send(new Packet(64).text(nick));
	}

	public void markUnliked(String nick) {
		send(new Packet(65).text(nick));
	}

	public void markBlocked(String nick) {
		send(new Packet(66).text(nick));
	}

	public void markIgnored(String nick) {
		send(new Packet(67).text(nick));
	}

	public void requestClanInfo(String name, short purpose) {
		send(new Packet(68).text(name).i16(purpose));
	}

	public void createClan(String name, short purpose) {
		send(new Packet(69).text(name).i16(purpose));
	}

	public void requestMediaStore() {
		send(new Packet(77));
	}

	public void requestMedia(long folder, int offset) {
		send(new Packet(78).i64(folder).i32(offset));
	}

	public void requestGameStore() {
		send(new Packet(79));
	}

	public void loadApp(long id) {
		send(new Packet(80).i64(id));
	}

	public void requestEvent(long id) {
		send(new Packet(81).i64(id));
	}

	public void requestRss(String url, short purpose) {
		send(new Packet(82).text(url).i16(purpose));
	}

	public void openWebPage(String url, String title) {
		send(new Packet(83).text(url).text(title));
	}

	public void vote(long id, short vote) {
		send(new Packet(84).i64(id).i16(vote));
	}

	public void getNotifyList(long from, short purpose) {
		send(new Packet(85).i64(from).i16(purpose));
	}

	public void sendCommand(String last, short purpose) {
		send(new Packet(86).text(last).i16(purpose));
	}

	public void sendRemove(String[] titles) {
		send(new Packet(87).texts(titles));
	}

	public void requestNotes(String nick, String from, short purpose) {
		send(new Packet(88).text(nick).text(from).i16(purpose));
	}

	public void requestBooks(String nick, String from, short purpose) {
		send(new Packet(89).text(nick).text(from).i16(purpose));
	}

	public void getNoteContent(String name, short purpose) {
		send(new Packet(90).text(name).i16(purpose));
	}

	public void postDiary(String title, String text, short purpose) {
		send(new Packet(91).text(title).text(text).i16(purpose));
	}

	public void editDiary(String id, String title, String text, short purpose) {
		send(new Packet(92).text(id).text(title).text(text).i16(purpose));
	}

	public void requestBin(long from, short purpose) {
		send(new Packet(93).i64(from).i16(purpose));
	}

	public void requestOwnBox(long from, short purpose) {
		send(new Packet(94).i64(from).i16(purpose));
	}

	public void requestBox(String nick, long from, short purpose) {
		send(new Packet(95).text(nick).i64(from).i16(purpose));
	}

	/**
	 * sendBin and sendBox share one layout and differ only in packet code (96 and 97).
	 */
	public void sendBin(String text, String caption, short kind) {
		send(new Packet(96).text(text).text(caption).i16(kind));
	}

	public void sendBox(String text, String caption, short kind) {
		send(new Packet(97).text(text).text(caption).i16(kind));
	}

	public void deleteBinMessage(String text) {
		send(new Packet(98).text(text));
	}

	public void deleteBoxMessage(String text) {
		send(new Packet(99).text(text));
	}

	public void changeBoxStatusMessage(String text) {
		send(new Packet(100).text(text));
	}

	public void setBoxPrivacy(byte privacy) {
		send(new Packet(101).i8(privacy));
	}

	public void sendProposal(String to, String text, short kind, String body) {
		send(new Packet(102).text(to).text(text).i16(kind).text(body));
	}

	public void getReceivedProposalList(long from, short purpose) {
		send(new Packet(103).i64(from).i16(purpose));
	}

	public void getSentProposalList(long from, short purpose) {
		send(new Packet(104).i64(from).i16(purpose));
	}

	public void requestProposal(String id, short purpose) {
		send(new Packet(105).text(id).i16(purpose));
	}

	public void acceptProposalRequest(String nick) {
		send(new Packet(106).text(nick));
	}

	public void refuseProposalRequest(String nick) {
		send(new Packet(107).text(nick));
	}

	public void cancelProposalRequest(String nick) {
		send(new Packet(108).text(nick));
	}

	public void cancelProposalRequestSomeone(String nick) {
		send(new Packet(109).text(nick));
	}

	public void divorce() {
		send(new Packet(110));
	}

	public void divorceImmediately() {
		send(new Packet(111));
	}

	public void acceptDivorce() {
		send(new Packet(112));
	}

	public void cancelDivorce() {
		send(new Packet(113));
	}

	public void requestVipInfo() {
		send(new Packet(114));
	}

	public void requestVip(short purpose) {
		send(new Packet(115).i16(purpose));
	}

	/**
	 * Buys the offer at this place in the last onVipPurchaseInfo for KEN; trades 25 and 26 give it
	 * to the nick.
	 */
	public void buyVip(short trade, int offer, String nick) {
		send(new Packet(149).i16(trade).i32(offer).text(nick));
	}

	public void requestVipList() {
		send(new Packet(116));
	}

	public void requestVipList(String owner) {
		send(new Packet(117).text(owner));
	}

	public void requestVipUpdate() {
		send(new Packet(118));
	}

	public void updateVip(String code) {
		send(new Packet(119).text(code));
	}

	public void deleteVip(String[] names) {
		send(new Packet(120).texts(names));
	}

	public void cancelVip(String[] names) {
		send(new Packet(121).texts(names));
	}

	public void activateVip(String[] names) {
		send(new Packet(122).texts(names));
	}

	public void setVipStatus(short status) {
		send(new Packet(123).i16(status));
	}

	public void sendVipOrder(String text, String name, int days, long price) {
		send(new Packet(124).text(text).text(name).i32(days).i64(price));
	}

	public void sendVipTrade(String to, String name, int days, long price) {
		send(new Packet(125).text(to).text(name).i32(days).i64(price));
	}

	public void acceptTrade(String id) {
		send(new Packet(126).text(id));
	}

	public void rejectTrade(String id) {
		send(new Packet(127).text(id));
	}

	public void sendTransfer(String to, String password, long amount) {
		send(new Packet(128).text(to).text(password).i64(amount));
	}

	public void topUpCard(String serial, String pin, String type, String service) {
		send(new Packet(129).text(serial).text(pin).text(type).text(service));
	}

	public void sendGift(String to, boolean share, short purpose) {
		send(new Packet(130).text(to).bool(share).i16(purpose));
	}

	public void requestEggSession() {
		send(new Packet(131));
	}

	public void requestEggTicket(long duration) {
		send(new Packet(132).i64(duration));
	}

	public void getRoomCategories(short game, short purpose) {
		send(new Packet(133).i16(game).i16(purpose));
	}

	public void getRoomAllowance(short game, short purpose) {
		send(new Packet(134).i16(game).i16(purpose));
	}

	public void getRoom(short game, String category, long fee, short purpose) {
		send(new Packet(135).i16(game).text(category).i64(fee).i16(purpose));
	}

	public void createRoom(short game, String name, String players, String fee, String password, short purpose) {
		send(new Packet(136).i16(game).text(name).text(players).text(fee).text(password).i16(purpose));
	}

	/**
	 * The overloads differ in code: 137 names a category, 138 only the room.
	 */
	public void joinRoom(short game, String category, String room, short purpose) {
		send(new Packet(137).i16(game).text(category).text(room).i16(purpose));
	}

	public void joinRoom(short game, String room, short purpose) {
		send(new Packet(138).i16(game).text(room).i16(purpose));
	}

	public void quitGame(short game, String room, short purpose) {
		send(new Packet(139).i16(game).text(room).i16(purpose));
	}

	public void setReady(short game, String room, short purpose) {
		send(new Packet(140).i16(game).text(room).i16(purpose));
	}

	public void setNotReady(short game, String room, short purpose) {
		send(new Packet(141).i16(game).text(room).i16(purpose));
	}

	public void sendChat(short game, String text, String room, short purpose) {
		send(new Packet(142).i16(game).text(text).text(room).i16(purpose));
	}

	public void sendRoomChat(short game, String room, String text) {
		send(new Packet(150).i16(game).text(room).text(text));
	}

	public void kickPlayer(short game, String room, String nick) {
		send(new Packet(143).i16(game).text(room).text(nick));
	}

	public void sendTurn(short game, String room, int egg, short purpose) {
		send(new Packet(144).i16(game).text(room).i32(egg).i16(purpose));
	}

	/**
	 * Each reply starts with a short code that selects the callback; Java evaluates arguments left
	 * to right, so the order of the reads in each call is the order of fields in the message. A
	 * code without a case is ignored, and an IOException such as a message shorter than its fields
	 * ends decoding silently.
	 */
	private void dispatch(byte[] message) {
		in = new DataInputStream(new ByteArrayInputStream(message));
		// registry is read once, so the whole message goes to one listener.
		ServerListener r = registry;
		try {
			switch (in.readShort()) {
			case 200:
				// chunk decides for itself whether the listener hears about the piece at all.
				chunk(r);
				break;
			case 1:
				r.onAddBuddyOk(keyValues(), text());
				break;
			case 2:
				r.onBuddyStatusChanged(keyValues(), in.readShort());
				break;
			case 3:
				r.onUnknownBytes(bytes(), text());
				break;
			case 4:
				r.onDeleteGroupOk(text());
				break;
			case 5:
				r.onFoundNewGameInStore(text(), in.readLong(), in.readInt());
				break;
			case 6:
				r.onAdvertisementInline(in.readInt(), palettes());
				break;
			case 7:
				r.onOlaCoinUpdated(in.readLong());
				break;
			case 8:
				r.onBuddyListRevision(sections(), in.readInt(), in.readShort());
				break;
			case 9:
				r.onUrlChecked(text(), text());
				break;
			case 10:
				r.onAdvertisementReceived(serverItems());
				break;
			case 11:
				r.onMediaListReceived(text(), text(), medias(), actions());
				break;
			case 12:
				r.onMediaListReceivedFor(in.readLong(), serverItems());
				break;
			case 13:
				r.onEmptyA(text(), in.readLong());
				break;
			case 14:
				r.onEmptyB(text(), text());
				break;
			case 15:
				r.onMediaReceived(text(), in.readShort(), media());
				break;
			case 16:
				r.onMessageReceived(article(), in.readShort());
				break;
			case 17:
				r.onOfflineMessages(articles(), in.readShort());
				break;
			case 18:
				r.onRegistrationRequest(bytes());
				break;
			case 19:
				r.onRegisterOk();
				break;
			case 20:
				r.onRenameGroupOk(text(), text());
				break;
			case 21:
				r.onEmptyC(text(), in.readShort());
				break;
			case 22:
				// The upload is over, so a new one may start.
				upload = null;
				r.onUploadMediaOk(media(), in.readShort());
				break;
			case 23:
				r.onPublicRoomMessages(article(), articles(), in.readShort());
				break;
			case 24:
				r.onChatGroupNotice(text());
				break;
			case 25:
				r.onEmptyD(in.readShort(), texts());
				break;
			case 26:
				r.onEmptyE(in.readShort());
				break;
			case 27:
				r.onEmptyF(texts());
				break;
			case 28: {
				// The fields are read into locals first because the transfer and reconnect state
				// must change before onFail runs.
				int reason = in.readInt();
				String info = text();
				ActionItem[] ads = actions();
				short action = in.readShort();
				// A failure carrying the purpose of a running upload or download ends that
				// transfer.
				if (upload != null && action == uploadPurpose)
					upload = null;
				if (download != null && action == downloadPurpose)
					download = null;
				// A failure during a reconnect clears the session state, so a later loss goes
				// straight to onFail.
				if (reconnecting)
					loggedIn = reconnecting = false;
				r.onFail(reason, info, ads, action);
				break;
			}
			case 29:
				r.onMemberList(in.readLong(), text(), keyValues());
				break;
			case 30:
				r.onPublicRoomList(longs(), texts(), texts());
				break;
			case 31:
				r.onMeTabList(texts(), texts());
				break;
			case 32:
				// The logon answer resets the retry count.
				loggedIn = true;
				attempts = 0;
				// After a reconnect the logon fields are neither read nor reported; a running
				// download restarts from offset 0 with a new empty buffer.
				if (reconnecting) {
					reconnecting = false;
					if (download != null) {
						downloaded = new ByteArrayOutputStream();
						queue(new Packet(74).text(download).i16(downloadPurpose).toBytes());
					}
					r.onReconnectedOk();
				} else
					r.onLogon(text(), text(), in.readShort(), text(), in.readLong());
				break;
			case 33:
				r.onNoNewVersion();
				break;
			case 34:
				r.onNewVersionFound(text(), text(), in.readBoolean());
				break;
			case 35:
				r.onRoomMemberStatus(in.readLong(), keyValue());
				break;
			case 36:
				r.onUserQuitsPublicRoom(in.readLong(), text());
				break;
			case 37:
				r.onMenuAdvertisement(text(), actions(), in.readShort());
				break;
			case 38:
				r.onSystemBotGroup(sections());
				break;
			case 39:
				r.onCountsReceived(in.readInt(), in.readInt(), in.readInt(), in.readInt());
				break;
			case 40: {
				int revision = in.readInt();
				byte[] pack = bytes();
				// The pack is handed over both parsed and raw.
				r.onVipIconRevision(revision, Pack.parse(pack), pack);
				break;
			}
			case 41:
				r.onNoNewVipIconResource();
				break;
			case 42:
				r.onPublicRoomMessage(in.readLong(), article());
				break;
			case 43:
				r.onMePage(text(), in.readShort(), articles());
				break;
			case 44:
				// Codes 44 and 45 pass the server's own notices on and change no client state.
				r.onReconnectedOk();
				break;
			case 45:
				r.onReconnecting();
				break;
			case 46:
				r.onConnectedNotify();
				break;
			case 47:
				r.onMediaStoreList(medias());
				break;
			case 48:
				r.onPublicRoomMedia(in.readLong(), medias());
				break;
			case 49:
				r.onOptionsReceived(text(), text(), texts(), texts());
				break;
			case 50:
				r.onUserProfile(profile(), in.readShort());
				break;
			case 51:
				r.onNickChanged(text(), text());
				break;
			case 52:
				r.onGroupAdded(text());
				break;
			case 53:
				r.onAliasChanged(keyValues());
				break;
			case 54:
				r.onChatGroupList(in.readInt(), text(), chatGroups());
				break;
			case 55:
				r.onChatGroupMembers(text(), keyValues());
				break;
			case 56:
				r.onChatGroupMessage(text(), text(), in.readShort());
				break;
			case 57:
				r.onChatGroupMessageFrom(text(), article());
				break;
			case 58:
				r.onGroupText(text(), text(), in.readShort(), text());
				break;
			case 59:
				// A complete media entry arrives directly here, apart from the chunked path under
				// code 200.
				r.onDownloadComplete(media(), in.readShort());
				break;
			case 60:
				r.onEmptyG(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readShort());
				break;
			case 61:
				r.onDownloadProgress(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readShort());
				break;
			case 62:
				r.onBuyVipByKenOk(text(), in.readShort(), in.readLong(), in.readLong());
				break;
			case 63:
				r.onVipPurchaseInfo(ints(), longs(), texts(), shorts(), in.readShort());
				break;
			case 64:
				r.onReceiveVip(text(), in.readShort(), in.readLong());
				break;
			case 65:
				r.onReceiveKen(in.readLong(), text());
				break;
			case 66:
				r.onSendVipByKenOk(text(), in.readShort(), in.readLong());
				break;
			case 67:
				r.onOtherDownloading(in.readShort());
				break;
			case 68:
				r.onOtherUploading(in.readShort());
				break;
			case 69:
				r.onFailAlert(in.readInt(), in.readShort());
				break;
			case 70:
				r.onMemoryLow(in.readShort());
				break;
			case 71:
				r.onAlertB(in.readInt(), in.readShort());
				break;
			case 72:
				r.onUploadProgress(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readShort());
				break;
			case 73:
				r.onEmptyH(in.readShort());
				break;
			case 74:
				r.onTradingVipIcon(text(), text(), in.readShort(), text(), in.readShort(), in.readInt(), in.readLong());
				break;
			case 75:
				r.onUserVipInfo(in.readShort(), in.readInt());
				break;
			case 76: {
				short type = in.readShort();
				// Type 0 ends the session before the listener hears of it.
				if (type == 0)
					disconnect();
				r.onLoginByAnother(type);
				break;
			}
			case 77:
				r.onYahooAlias(keyValues());
				break;
			case 78:
				r.onYahooLogOn(sections());
				break;
			case 79:
				r.onChangingServer(in.readShort());
				break;
			case 80:
				r.onConnecting(in.readShort());
				break;
			case 81:
				r.onEncryptingData(in.readShort());
				break;
			case 82:
				r.onNotificationList(bookItems(), in.readInt(), in.readShort());
				break;
			case 83:
				r.onNewNotificationCount(in.readInt());
				break;
			case 84:
				r.onVipTradeOk(text());
				break;
			case 85:
				r.onVipTradeFailed(text());
				break;
			case 86:
				r.onNoteAdded(text(), text(), text(), in.readShort());
				break;
			case 87:
				r.onNoteList(text(), notes(), in.readShort());
				break;
			case 88:
				r.onSingleEggPrice(in.readLong());
				break;
			case 89:
				r.onStartSingleEggGame(text(), text(), in.readLong());
				break;
			case 90:
				r.onEggGameStart(in.readShort(), texts(), texts(), in.readShort());
				break;
			case 91:
				r.onMultiEggRoomList(in.readShort(), text(), text(), rooms(), in.readShort());
				break;
			case 92:
				r.onEggCreate(in.readShort(), texts(), texts(), in.readShort());
				break;
			case 93:
				r.onMultiPlayerRoomStatus(in.readShort(), room(), texts(), shorts(), shorts(), in.readShort());
				break;
			case 94:
				r.onJoinMultiPlayerRoom(in.readShort(), text(), text(), in.readShort(), in.readShort(), in.readShort());
				break;
			case 95:
				r.onQuitMultiPlayerRoom(in.readShort(), text(), text(), text(), in.readShort());
				break;
			case 96:
				r.onInviteToMultiPlayerRoom(in.readShort(), text(), in.readShort(), text(), text(), in.readShort());
				break;
			case 97:
				r.onChangeStatusInRoom(in.readShort(), text(), keyValues(), in.readShort());
				break;
			case 98:
				r.onStartMultiPlayerGame(in.readShort(), text(), in.readInt(), in.readLong(), texts(), shorts());
				break;
			case 99:
				r.onPlayTurnMultiPlayerGame(in.readShort(), text(), text(), in.readInt(), text(), texts());
				break;
			case 100:
				r.onKickPlayer(in.readShort(), text(), text());
				break;
			case 101:
				r.onChatInMultiPlayerRoom(in.readShort(), text(), text(), in.readShort(), text());
				break;
			case 102:
				r.onProfileTransferOk();
				break;
			case 103:
				r.onBoxItems(text(), text(), articles(), in.readShort());
				break;
			case 104:
				r.onViewBox(in.readShort(), text(), text(), text(), text(), articles(), in.readShort());
				break;
			case 105:
				r.onReceivedProposingList(articles(), in.readShort());
				break;
			case 106:
				r.onSentProposingList(articles(), in.readShort());
				break;
			case 107:
				r.onKenTransferred(text(), in.readLong());
				break;
			case 108:
				r.onKenTransferOk();
				break;
			case 109:
				r.onVipListInStorage(text(), in.readInt(), in.readShort(), text(), in.readLong(), shorts(), texts(), bools());
				break;
			case 110:
				r.onPurchaseOptions(text(), text(), texts(), texts());
				break;
			case 111:
				r.onReportOne(text(), text(), texts(), texts());
				break;
			case 112:
				r.onReportTwo(text(), text(), texts(), texts());
				break;
			case 113:
				r.onReportThree(text(), text(), texts(), texts());
				break;
			case 114:
				r.onReportReceived(text(), text(), articles(), in.readLong(), in.readShort(), in.readInt(), in.readInt(), text(), in.readShort());
				break;
			case 115:
				r.onTextMessage(text(), in.readShort());
				break;
			case 116:
				r.onClanHint(text(), in.readShort());
				break;
			case 117:
				r.onClanInformation(text(), text(), text(), text(), in.readShort(), in.readInt(), in.readInt(), in.readInt(), in.readLong(), in.readShort());
				break;
			case 118:
				r.onPasswordChanged();
				break;
			case 119:
				r.onBirthdayInform(keyValues());
				break;
			case 120:
				r.onProfileField(text());
				break;
			case 121:
				r.onProfileFieldAlt(text());
				break;
			case 122:
				r.onEmptyI(text(), text());
				break;
			case 123:
				r.onEmptyJ(text(), text());
				break;
			case 124:
				r.onEmptyK(text(), medias(), in.readShort());
				break;
			case 125:
				r.onEmptyL(keyValues(), in.readShort());
				break;
			case 126:
				r.onEmptyM(text(), bytes());
				break;
			case 127:
				r.onPushToTalk(text(), in.readShort(), bytes(), in.readShort(), in.readShort());
				break;
			case 128:
				r.onLocationFromCellId(text(), text(), text(), text(), text(), text(), text(), in.readShort());
				break;
			case 129: {
				String key = text();
				String url = text();
				byte[] data = bytes();
				// Stored by request path before the callback, so a later requestThumbnail for the
				// same path is answered locally; an answer posted from the cache passes here too
				// and is stored again.
				thumbnails.put(key, new Object[] { url, data });
				r.onMediaDownloadedViaSocket(key, url, data, in.readShort());
				break;
			}
			case 130:
				r.onGroupTimeUpdated(text(), text());
				break;
			case 131:
				r.onEmptyN(text(), text(), text());
				break;
			case 132:
				r.onJoinChatGroup(text(), text(), text(), text(), text(), in.readShort());
				break;
			case 133:
				r.onJoinChatGroupByInvitation(text(), text(), text(), text(), text(), text());
				break;
			case 134:
				r.onAcceptJoin(text(), text());
				break;
			case 135:
				r.onDenyJoin(text(), text());
				break;
			case 136:
				r.onQuitChatGroup(text(), text());
				break;
			case 137:
				r.onGroupMemberRemoved(text(), text(), text(), in.readShort());
				break;
			case 138:
				r.onGroupMemberChanged(text(), text(), text(), text(), in.readShort());
				break;
			case 139:
				r.onFullLikePeopleList(in.readLong(), text(), texts(), in.readShort());
				break;
			case 140:
				r.onEmptyO(text(), text(), texts(), in.readShort());
				break;
			case 141:
				r.onEmptyP(text(), text(), texts(), in.readShort());
				break;
			case 142:
				r.onEmptyQ(text(), text(), texts(), in.readShort());
				break;
			case 143:
				r.onEmptyR(text(), text(), texts(), in.readShort());
				break;
			}
		} catch (IOException e) {
		}
	}

	private String text() throws IOException {
		// An optional string is a boolean presence flag, then, when true, a string in the
		// DataOutput.writeUTF format; false gives null.
		return in.readBoolean() ? in.readUTF() : null;
	}

	private String[] texts() throws IOException {
		// Every array starts with an int count: a negative count gives null and 0 an empty array;
		// all the array readers below follow the same rule.
		int n = in.readInt();
		if (n < 0)
			return null;
		String[] a = new String[n];
		for (int i = 0; i < n; i++)
			a[i] = text();
		return a;
	}

	private byte[] bytes() throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		byte[] a = new byte[n];
		// readFully waits for all n bytes; a message that ends early throws EOFException, which
		// ends dispatch.
		in.readFully(a);
		return a;
	}

	private long[] longs() throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		long[] a = new long[n];
		for (int i = 0; i < n; i++)
			a[i] = in.readLong();
		return a;
	}

	private short[] shorts() throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		short[] a = new short[n];
		for (int i = 0; i < n; i++)
			a[i] = in.readShort();
		return a;
	}

	private int[] ints() throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		int[] a = new int[n];
		for (int i = 0; i < n; i++)
			a[i] = in.readInt();
		return a;
	}

	private boolean[] bools() throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		boolean[] a = new boolean[n];
		for (int i = 0; i < n; i++)
			a[i] = in.readBoolean();
		return a;
	}

	/**
	 * One optional record: presence flag, then name, value, content, status, type, flags, rank,
	 * long value, kind and state.
	 */
	private KeyValue keyValue() throws IOException {
		if (!in.readBoolean())
			return null;
		KeyValue v = new KeyValue(text());
		v.setValue(text());
		v.setContent(text());
		v.setStatus(in.readShort());
		v.setType(in.readShort());
		v.setFlags(in.readInt());
		v.setRank(in.readShort());
		v.setLongValue(in.readLong());
		v.setKind(in.readShort());
		v.setState(in.readShort());
		return v;
	}

	private KeyValue[] keyValues() throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		// Each element carries its own presence flag, so the array may hold null entries.
		KeyValue[] a = new KeyValue[n];
		for (int i = 0; i < n; i++)
			a[i] = keyValue();
		return a;
	}

	/**
	 * A group with no entries keeps null items.
	 */
	private Section[] sections() throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		Section[] a = new Section[n];
		for (int i = 0; i < n; i++) {
			// An absent group leaves a null slot.
			if (!in.readBoolean())
				continue;
			a[i] = new Section(text());
			a[i].setType(in.readShort());
			KeyValue[] items = keyValues();
			// A null or empty item list leaves setItems uncalled; each item is wrapped in a
			// ParsedEntry.
			if (items != null && items.length > 0) {
				ParsedEntry[] entries = new ParsedEntry[items.length];
				for (int j = 0; j < items.length; j++)
					entries[j] = new ParsedEntry(items[j]);
				a[i].setItems(entries);
			}
		}
		return a;
	}

	/**
	 * Optional record whose fields follow in the order assigned, with an action array in the
	 * middle; any change must match the server's layout field for field.
	 */
	private ArticleData article() throws IOException {
		if (!in.readBoolean())
			return null;
		ArticleData d = new ArticleData();
		d.id = in.readLong();
		d.sender = text();
		d.text = text();
		d.body = text();
		d.mediaLink = text();
		d.timestamp = in.readLong();
		d.postTime = in.readLong();
		d.lastUpdate = in.readLong();
		d.time = in.readShort();
		d.verified = in.readShort();
		d.actions = actions();
		d.flags = in.readInt();
		d.rating = in.readInt();
		d.votes = in.readInt();
		d.position = in.readInt();
		d.replyCount = in.readInt();
		d.pageSize = in.readInt();
		d.viewCount = in.readInt();
		d.likes = text();
		d.target = text();
		d.channel = in.readShort();
		d.feeling = text();
		return d;
	}

	private ArticleData[] articles() throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		ArticleData[] a = new ArticleData[n];
		for (int i = 0; i < n; i++)
			a[i] = article();
		return a;
	}

	private ActionItem[] actions() throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		ActionItem[] a = new ActionItem[n];
		// Each action may be absent, leaving a null slot; a present one carries eight strings, an
		// optional media entry and a list of form fields.
		for (int i = 0; i < n; i++) {
			if (!in.readBoolean())
				continue;
			ActionItem t = a[i] = new ActionItem();
			t.label = text();
			t.type = text();
			t.value = text();
			t.target = text();
			t.param = text();
			t.text = text();
			t.title = text();
			t.command = text();
			t.media = media();
			int m = in.readInt();
			// A negative field count gives null fields and the loop below does not run.
			t.fields = m < 0 ? null : new MessageField[m];
			for (int j = 0; j < m; j++) {
				MessageField f = t.fields[j] = new MessageField();
				f.type = in.readInt();
				f.label = text();
				f.options = texts();
				f.values = texts();
			}
		}
		return a;
	}

	private Palette[] palettes() throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		Palette[] a = new Palette[n];
		// Each palette is a presence flag, a text and a nested action array.
		for (int i = 0; i < n; i++) {
			if (!in.readBoolean())
				continue;
			a[i] = new Palette();
			a[i].text = text();
			a[i].target = actions();
		}
		return a;
	}

	private ServerItem[] serverItems() throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		ServerItem[] a = new ServerItem[n];
		for (int i = 0; i < n; i++) {
			if (!in.readBoolean())
				continue;
			a[i] = new ServerItem();
			a[i].id = in.readLong();
			a[i].title = text();
		}
		return a;
	}

	/**
	 * Also read inside actions and download chunks; status is a two-byte char as
	 * DataInput.readChar reads it.
	 */
	private MediaEntry media() throws IOException {
		if (!in.readBoolean())
			return null;
		MediaEntry m = new MediaEntry();
		m.url = text();
		m.name = text();
		m.text = text();
		m.recipient = text();
		m.mediaId = in.readInt();
		m.title = text();
		m.type = in.readShort();
		m.mediaType = in.readShort();
		m.mimeType = text();
		m.status = in.readChar();
		m.time = in.readLong();
		m.level = in.readInt();
		m.count = in.readInt();
		return m;
	}

	private MediaEntry[] medias() throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		MediaEntry[] a = new MediaEntry[n];
		for (int i = 0; i < n; i++)
			a[i] = media();
		return a;
	}

	private Profile profile() throws IOException {
		if (!in.readBoolean())
			return null;
		Profile p = new Profile();
		p.id = text();
		p.nick = text();
		p.fullName = text();
		p.phone = text();
		p.email = text();
		p.birthday = in.readLong();
		// The avatar follows the byte-array count rule, so it may be null.
		p.avatarBytes = bytes();
		p.avatarText = text();
		p.text = text();
		p.clanLeader = text();
		p.clanJoined = text();
		p.marriedTo = text();
		p.reputation = text();
		p.friendCount = in.readInt();
		p.fanCount = in.readInt();
		p.photoCount = in.readInt();
		p.proposerCount = text();
		p.privacyLevel = in.readShort();
		p.showMore = in.readBoolean();
		p.showExtra = in.readBoolean();
		return p;
	}

	private ChatGroup[] chatGroups() throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		ChatGroup[] a = new ChatGroup[n];
		// Each group is optional and carries id, owner and title.
		for (int i = 0; i < n; i++) {
			if (!in.readBoolean())
				continue;
			a[i] = new ChatGroup();
			a[i].id = text();
			a[i].owner = text();
			a[i].title = text();
		}
		return a;
	}

	/**
	 * Optional room record; the player counts and password flag follow the four strings.
	 */
	private RoomInfo room() throws IOException {
		if (!in.readBoolean())
			return null;
		RoomInfo r = new RoomInfo();
		r.id = text();
		r.name = text();
		r.title = text();
		r.owner = text();
		r.ownerId = text();
		r.playerCount = in.readInt();
		r.maxPlayers = in.readInt();
		r.hasPassword = in.readBoolean();
		return r;
	}

	private RoomInfo[] rooms() throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		RoomInfo[] a = new RoomInfo[n];
		for (int i = 0; i < n; i++)
			a[i] = room();
		return a;
	}

	private NoteItem[] notes() throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		NoteItem[] a = new NoteItem[n];
		// Each note is optional and carries an id and a text.
		for (int i = 0; i < n; i++) {
			if (!in.readBoolean())
				continue;
			a[i] = new NoteItem();
			a[i].noteId = text();
			a[i].noteText = text();
		}
		return a;
	}

	private BookItem[] bookItems() throws IOException {
		int n = in.readInt();
		if (n < 0)
			return null;
		BookItem[] a = new BookItem[n];
		for (int i = 0; i < n; i++) {
			if (!in.readBoolean())
				continue;
			BookItem b = a[i] = new BookItem();
			// The id of each entry is itself an action array, read with actions.
			b.id = actions();
			b.kind = text();
			b.subtype = text();
			b.title = text();
			b.message = text();
			b.userName = text();
		}
		return a;
	}
}
