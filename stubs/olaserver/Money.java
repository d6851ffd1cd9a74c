/*
 * Server stand-in: KEN balances and VIP. KEN moves between users (transfer, VIP trades paid in
 * KEN); a VIP is an icon in a user's vault, and VIP days are one count per user that the active
 * VIP uses up. VIPs and days are bought or given for KEN, and traded. Billing (scratch cards, SMS
 * top-up, rewards) answers unpaid: no payment can be had here, so KEN comes only from other users.
 */
package olaserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Money extends Feature {
	static final String UNPAID = "Giao dịch chưa được thanh toán.";
	static final long DAY = 86400000L;
	/** The VIP icon sold here, and its name in the icon pack. */
	static final short ICON = 1;
	static final String ICON_NAME = "VIP";

	Money(OlaServer server) {
		super(server);
	}

	/**
	 * The VIP icon pack (revision 1) as unnamed.Pack reads it: an int count, then per icon a short
	 * code, a UTF name, an int length and a PNG picture.
	 */
	static byte[] iconPack() {
		try {
			BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(0xF0B000));
			g.fillOval(0, 0, 16, 16);
			g.setColor(Color.WHITE);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 12));
			g.drawString("V", 4, 13);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			ByteArrayOutputStream pack = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(pack);
			out.writeInt(1);
			out.writeShort(ICON);
			out.writeUTF(ICON_NAME);
			out.writeInt(png.size());
			png.writeTo(out);
			return pack.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void requestVipInfo(Session s) {
		s.send("onUserVipInfo", s.user.vipType, s.user.vipDays);
	}

	/** The VIP offers: days and their price in KEN. */
	static final short[] OFFER_DAYS = { 7, 30 };
	static final long[] OFFER_PRICES = { 20000, 60000 };

	/** VIP prices in KEN (price type 0), for buying (23), renewing (24) and giving VIP (25) or VIP days (26). */
	public void requestVip(Session s, short purpose) {
		s.send("onVipPurchaseInfo", new int[] { 0, 0 }, OFFER_PRICES, new String[] { "KEN", "KEN" },
				OFFER_DAYS, purpose);
	}

	/**
	 * Pays an offer of requestVip in KEN: 23 puts a new VIP in the vault with the offer's days, 24
	 * adds the days, 25 gives a new VIP with the days and 26 the days to the nick.
	 */
	public void buyVip(Session s, short trade, int offer, String nick) {
		World.Account to = trade >= 25 ? world.account(nick) : s.user;
		if (to == null) {
			fail(s, 8, null, 0);
			return;
		}
		if (offer < 0 || offer >= OFFER_DAYS.length || (trade == 24 && s.user.vips.isEmpty())) {
			fail(s, 26, null, 0);
			return;
		}
		if (s.user.ken < OFFER_PRICES[offer]) {
			fail(s, 39, null, 0);
			return;
		}
		s.user.ken -= OFFER_PRICES[offer];
		long time = OFFER_DAYS[offer] * DAY;
		short icon = 0;
		if (trade == 23 || trade == 25) {
			World.Vip v = new World.Vip();
			v.name = "VIP" + world.nextId();
			v.icon = icon = ICON;
			v.active = to.vipType == 0;
			to.vips.add(v);
		}
		to.vipDays += OFFER_DAYS[offer];
		update(to);
		s.send("onOlaCoinUpdated", s.user.ken);
		if (trade <= 24) {
			s.send("onBuyVipByKenOk", s.user.nick, trade == 23 ? icon : s.user.vipType, time, 0L);
		} else {
			s.send("onSendVipByKenOk", to.nick, icon, time);
			deliver(to, "onReceiveVip", s.user.nick, icon, time);
		}
	}

	/** Sets the shown VIP from the active one and the days left, and tells the user if online. */
	private void update(World.Account a) {
		a.vipType = 0;
		for (World.Vip v : a.vips)
			if (v.active && a.vipDays > 0)
				a.vipType = v.icon;
		push(a.nick, "onUserVipInfo", a.vipType, a.vipDays);
	}

	/** Scratch card kinds for a top-up: the title, the service, the card names and their codes. */
	public void requestVipList(Session s) {
		s.send("onOptionsReceived", "Chọn loại thẻ cào:", "KEN", new String[] { "Viettel", "Mobifone", "Vinaphone" },
				new String[] { "VT", "VMS", "VNP" });
	}

	/** SMS top-up: the service number, a note, and the text to send under its label. */
	public void requestVipUpdate(Session s) {
		String text = "KEN " + s.user.nick;
		s.send("onPurchaseOptions", "8031", "Soạn tin theo cú pháp sau gửi 8031:", new String[] { text },
				new String[] { text });
	}

	/**
	 * A vault (null: one's own): owner (null for one's own), VIP days, whether others may look,
	 * the active VIP, when the days run out, and per VIP its icon, name and whether it is active.
	 * A vault closed to others (status 2) is shown to its owner only.
	 */
	public void requestVipList(Session s, String owner) {
		World.Account a = owner == null ? s.user : world.account(owner);
		if (a == null || a != s.user && a.vipStatus == 2) {
			fail(s, a == null ? 8 : 26, null, 0);
			return;
		}
		int n = a.vips.size();
		short[] icons = new short[n];
		String[] names = new String[n];
		boolean[] active = new boolean[n];
		String activeName = null;
		for (int i = 0; i < n; i++) {
			World.Vip v = a.vips.get(i);
			icons[i] = v.icon;
			names[i] = v.name;
			active[i] = v.active;
			if (v.active)
				activeName = v.name;
		}
		s.send("onVipListInStorage", a == s.user ? null : a.nick, a.vipDays, a.vipStatus, activeName,
				System.currentTimeMillis() + a.vipDays * DAY, icons, names, active);
	}

	private World.Vip vip(World.Account a, String name) {
		for (World.Vip v : a.vips)
			if (v.name.equals(name))
				return v;
		return null;
	}

	/** Switches to the named VIP, which costs a VIP day. */
	public void updateVip(Session s, String name) {
		World.Vip v = vip(s.user, name);
		if (v != null && !v.active) {
			activate(s.user, v);
			s.user.vipDays = Math.max(0, s.user.vipDays - 1);
		}
		changed(s);
	}

	private void activate(World.Account a, World.Vip v) {
		for (World.Vip other : a.vips)
			other.active = false;
		v.active = true;
	}

	private void changed(Session s) {
		update(s.user);
		requestVipList(s, null);
	}

	public void activateVip(Session s, String[] names) {
		for (String name : names) {
			World.Vip v = vip(s.user, name);
			if (v != null)
				activate(s.user, v);
		}
		changed(s);
	}

	public void cancelVip(Session s, String[] names) {
		for (String name : names) {
			World.Vip v = vip(s.user, name);
			if (v != null)
				v.active = false;
		}
		changed(s);
	}

	public void deleteVip(Session s, String[] names) {
		for (String name : names)
			s.user.vips.remove(vip(s.user, name));
		changed(s);
	}

	public void setVipStatus(Session s, short status) {
		s.user.vipStatus = status;
	}

	/** Gives a VIP from the vault to the nick typed. */
	public void sendVipOrder(Session s, String nick, String name, int days, long price) {
		World.Account to = world.account(nick);
		World.Vip v = vip(s.user, name);
		if (to == null || v == null) {
			fail(s, to == null ? 8 : 26, null, 0);
			return;
		}
		s.user.vips.remove(v);
		v.active = false;
		to.vips.add(v);
		update(s.user);
		s.send("onSendVipByKenOk", to.nick, v.icon, 0L);
		deliver(to, "onReceiveVip", s.user.nick, v.icon, 0L);
	}

	/**
	 * Offers a VIP of the vault with some VIP days to a user for KEN. The buyer's chat gets the
	 * offer (trade id, seller, VIP, its icon, price, days) and accepts or rejects it by its id.
	 */
	public void sendVipTrade(Session s, String to, String name, int days, long price) {
		World.Account buyer = world.account(to);
		World.Vip v = vip(s.user, name);
		if (buyer == null || v == null || days <= 0 || days > s.user.vipDays) {
			fail(s, buyer == null ? 8 : 26, null, 0);
			return;
		}
		World.Trade t = new World.Trade();
		t.id = "T" + world.nextId();
		t.from = s.user.nick;
		t.to = buyer.nick;
		t.vip = name;
		t.days = days;
		t.price = price;
		world.trades.put(t.id, t);
		deliver(buyer, "onTradingVipIcon", t.id, s.user.nick, 0, name, v.icon, (int) price, (long) days);
	}

	/** The buyer pays the price in KEN and gets the VIP and the days; short of KEN, nothing moves. */
	public void acceptTrade(Session s, String id) {
		World.Trade t = world.trades.get(id);
		if (t == null || !t.to.equals(s.user.nick)) {
			s.send("onVipTradeFailed", id);
			return;
		}
		world.trades.remove(id);
		World.Account seller = world.account(t.from);
		World.Vip v = vip(seller, t.vip);
		if (v == null || seller.vipDays < t.days || s.user.ken < t.price) {
			if (v != null && seller.vipDays >= t.days)
				fail(s, 39, null, 0);
			else
				s.send("onVipTradeFailed", seller.nick);
			push(seller.nick, "onVipTradeFailed", s.user.nick);
			return;
		}
		s.user.ken -= t.price;
		seller.ken += t.price;
		seller.vips.remove(v);
		seller.vipDays -= t.days;
		v.active = s.user.vipType == 0;
		s.user.vips.add(v);
		s.user.vipDays += t.days;
		update(seller);
		update(s.user);
		s.send("onVipTradeOk", seller.nick);
		s.send("onOlaCoinUpdated", s.user.ken);
		push(seller.nick, "onVipTradeOk", s.user.nick);
		push(seller.nick, "onOlaCoinUpdated", seller.ken);
	}

	public void rejectTrade(Session s, String id) {
		World.Trade t = world.trades.get(id);
		if (t != null && t.to.equals(s.user.nick)) {
			world.trades.remove(id);
			push(t.from, "onVipTradeFailed", s.user.nick);
		}
	}

	public void sendTransfer(Session s, String to, String password, long amount) {
		World.Account a = world.account(to);
		if (a == null) {
			fail(s, 8, null, 0);
		} else if (!s.user.password.equals(password)) {
			fail(s, 7, null, 0);
		} else if (amount <= 0 || amount > s.user.ken) {
			fail(s, 39, null, 0);
		} else {
			s.user.ken -= amount;
			a.ken += amount;
			s.send("onKenTransferOk");
			s.send("onOlaCoinUpdated", s.user.ken);
			deliver(a, "onKenTransferred", s.user.nick, amount);
			push(a.nick, "onOlaCoinUpdated", a.ken);
		}
	}

	public void topUpCard(Session s, String serial, String pin, String type, String service) {
		fail(s, 0, UNPAID, 0);
	}

	public void sendGift(Session s, String to, boolean share, short purpose) {
		fail(s, 40, UNPAID, purpose);
	}
}
