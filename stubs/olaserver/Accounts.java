/*
 * Server stand-in: connection start, version check, registration with a captcha, logon (one
 * connection per account; a second logon pushes the first one out), profiles, status and the
 * small per-account lists the client asks for after logon.
 */
package olaserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

public class Accounts extends Feature {

	Accounts(OlaServer server) {
		super(server);
	}

	public void hello(Session s, String country, int width, int height, int versionCode, String flavor,
			String name, String deviceId, String displayName, String platform) {
		s.versionCode = versionCode;
		s.send("onConnectedNotify");
	}

	public void checkVersion(Session s) {
		if (world.latestVersion > s.versionCode)
			s.send("onNewVersionFound", world.updateUrl, "Đã có phiên bản mới.", world.forceUpdate);
		else
			s.send("onNoNewVersion");
	}

	/** The VIP icon pack is at revision 1 (Money.iconPack). */
	public void requestVipIcons(Session s, int revision) {
		if (revision < 1)
			s.send("onVipIconRevision", 1, Money.iconPack());
		else
			s.send("onNoNewVipIconResource");
	}

	public void requestRegistration(Session s) throws IOException {
		s.captcha = String.valueOf(1000 + server.random.nextInt(9000));
		BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 80, 30);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
		g.drawString(s.captcha, 14, 22);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		s.send("onRegistrationRequest", (Object) png.toByteArray());
	}

	public void register(Session s, String nick, String password, String fullName, String phone, Long birthday,
			String captcha, byte gender) {
		if (empty(nick) || empty(password)) {
			fail(s, 6, null, 0);
		} else if (s.captcha == null || !s.captcha.equals(captcha)) {
			fail(s, 2, null, 0);
		} else if (world.account(nick) != null) {
			fail(s, 3, null, 0);
		} else if (!empty(phone) && !phone.matches("\\+?[0-9]{8,15}")) {
			fail(s, 4, null, 0);
		} else {
			World.Account a = new World.Account();
			a.id = world.nextId();
			a.nick = nick;
			a.password = password;
			a.fullName = fullName;
			a.phone = phone;
			a.birthday = birthday;
			a.gender = gender;
			a.buddies.put("Bạn bè", new ArrayList<>());
			world.accounts.put(nick.toLowerCase(), a);
			s.captcha = null;
			s.send("onRegisterOk");
		}
	}

	public void login(Session s, String nick, String password, short mode) {
		World.Account a = world.account(nick);
		if (a == null || !a.password.equals(password)) {
			fail(s, 7, null, 0);
			return;
		}
		if (s.user != null && s.user != a) {
			server.online.remove(s.user.nick.toLowerCase());
			s.user.mode = 0;
			server.buddies.presence(s.user);
		}
		Session old = server.online(a.nick);
		if (old != null && old != s) {
			old.send("onLoginByAnother", 0);
			old.user = null;
			old.close();
		}
		s.user = a;
		server.online.put(a.nick.toLowerCase(), s);
		a.mode = mode;
		s.send("onLogon", a.nick, a.fullName, mode, a.statusText, a.id);
		if (!a.offline.isEmpty()) {
			List<Out.Rec> messages = new ArrayList<>();
			for (World.Msg m : a.offline)
				messages.add(Records.message(m));
			a.offline.clear();
			s.send("onOfflineMessages", messages, 0);
		}
		for (Object[] p : a.pending)
			s.send((String) p[0], (Object[]) p[1]);
		a.pending.clear();
		server.buddies.presence(a);
	}

	/** A wrong current password fails with 7. */
	public void changePassword(Session s, String oldPassword, String newPassword) {
		if (!s.user.password.equals(oldPassword)) {
			fail(s, 7, null, 0);
			return;
		}
		s.user.password = newPassword;
		s.send("onPasswordChanged");
	}

	/** The account's own state: its KEN balance. */
	public void requestUserInfo(Session s) {
		s.send("onOlaCoinUpdated", s.user.ken);
	}

	public void requestUserInfo(Session s, String nick, short purpose) {
		World.Account a = world.account(nick);
		if (a == null)
			fail(s, 8, null, purpose);
		else
			s.send("onUserProfile", Records.profile(world, a), purpose);
	}

	public void updateProfile(Session s, String fullName, String phone, Long birthday, byte[] avatar) {
		World.Account a = s.user;
		if (fullName != null)
			a.fullName = fullName;
		if (phone != null)
			a.phone = phone;
		if (birthday != null)
			a.birthday = birthday;
		if (avatar != null)
			a.avatar = server.media.store(a.nick, avatar, (short) 1, "avatar").url;
		s.send("onProfileTransferOk");
	}

	public void setStatusText(Session s, String text) {
		s.user.statusText = text == null ? "" : text;
		s.user.mode = 2;
		server.buddies.presence(s.user);
	}

	public void setStatusMode(Session s, short mode) {
		s.user.mode = mode;
		server.buddies.presence(s.user);
	}

	public void requestLocation(Session s, String mcc, String mnc, String lac, String cellId, short purpose) {
		s.lastCell = new String[] { mcc, mnc, lac, cellId };
		String[] at = world.cells.get(String.join(",", s.lastCell));
		s.send("onLocationFromCellId", mcc, mnc, lac, cellId, at == null ? "-1" : at[0], at == null ? "-1" : at[1],
				"84", 0); // the country's calling code: the client reads a number
	}

	/** Stores the user's position, and for the last cell asked about, so later lookups find it. */
	public void sendCoordinates(Session s, String latitude, String longitude, short purpose) {
		s.user.latitude = latitude;
		s.user.longitude = longitude;
		if (s.lastCell != null && Double.parseDouble(latitude) != -1) // "-1" or "-1.0": unknown
			world.cells.put(String.join(",", s.lastCell), new String[] { latitude, longitude });
	}

	/**
	 * The adverts the server runs: those of each menu (place 0 and 1) under the title of their menu
	 * entry, then the ones shown in lists.
	 */
	public void requestMenuAds(Session s) {
		List<Out.Rec> inline = new ArrayList<>();
		for (int place = 0; place <= 1; place++) {
			List<Out.Rec> items = new ArrayList<>();
			String title = null;
			for (World.Ad a : world.ads)
				if (a.place == place) {
					items.add(Records.ad(a));
					title = a.title;
				}
			if (!items.isEmpty())
				s.send("onMenuAdvertisement", title, items, place);
		}
		for (World.Ad a : world.ads)
			if (a.place == 2)
				inline.add(Records.adLine(a));
		if (!inline.isEmpty())
			s.send("onAdvertisementInline", 0, inline);
	}

	public void requestNotificationCount(Session s) {
		int unread = 0;
		for (World.Notice n : s.user.notices)
			if (!n.read)
				unread++;
		s.send("onNewNotificationCount", unread);
	}

	/** Buddies whose birthday is today. */
	public void requestBirthdays(Session s) {
		Calendar today = Calendar.getInstance();
		List<Out.Rec> born = new ArrayList<>();
		for (List<String> group : s.user.buddies.values())
			for (String nick : group) {
				World.Account b = world.account(nick);
				if (b == null || b.birthday == null)
					continue;
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(b.birthday);
				if (c.get(Calendar.MONTH) == today.get(Calendar.MONTH)
						&& c.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH))
					born.add(Records.keyValue(b.nick, null, null, 0, 0, 0, b.birthday, 0));
			}
		if (!born.isEmpty())
			s.send("onBirthdayInform", born);
	}

	/**
	 * The server's own ME channels, which the client lists after its fixed ones (the user's page,
	 * "#ola", "#daptrung") and shows without a header card: the stand-in has none of its own.
	 */
	public void requestMeTabs(Session s) {
		s.send("onMeTabList", new ArrayList<String>(), new ArrayList<String>());
	}

	/** The system bots, in one group shown first (type 1). */
	public void requestSystemBots(Session s) {
		List<Out.Rec> bots = new ArrayList<>();
		for (World.Account a : world.accounts.values())
			if (a.bot)
				bots.add(Records.buddy(s.user, a));
		List<Out.Rec> sections = new ArrayList<>();
		if (!bots.isEmpty())
			sections.add(Records.section("Hệ thống", 1, bots));
		s.send("onSystemBotGroup", sections);
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
