/*
 * Server stand-in: KEN balances and VIP. KEN moves between users (transfer, VIP trades paid in
 * KEN); VIP items sit in a user's vault and can be activated, cancelled, deleted, given or
 * traded. Billing (scratch cards, SMS top-up, rewards) answers unpaid: no payment can be had here.
 */
package olaserver;


public class Money extends Feature {
	static final String UNPAID = "Giao dịch chưa được thanh toán.";

	Money(OlaServer server) {
		super(server);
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
	 * Pays an offer of requestVip in KEN: 23 puts a new VIP in the vault (active when none is), 24
	 * adds its days to the active VIP, 25 gives a new VIP and 26 the days to the nick.
	 */
	public void buyVip(Session s, short trade, int offer, String nick) {
		World.Account to = trade >= 25 ? world.account(nick) : s.user;
		if (to == null) {
			fail(s, 8, null, 0);
			return;
		}
		if (offer < 0 || offer >= OFFER_DAYS.length || (trade == 24 && s.user.vipType == 0)) {
			fail(s, 26, null, 0);
			return;
		}
		if (s.user.ken < OFFER_PRICES[offer]) {
			fail(s, 39, null, 0);
			return;
		}
		s.user.ken -= OFFER_PRICES[offer];
		int days = OFFER_DAYS[offer];
		long time = days * 86400000L;
		short icon = 0;
		if (trade == 23 || trade == 25) {
			World.Vip v = new World.Vip();
			v.name = "VIP" + world.nextId();
			v.icon = icon = 1;
			v.days = days;
			to.vips.add(v);
			if (to.vipType == 0) {
				v.active = true;
				to.vipType = v.icon;
				to.vipDays = days;
			}
		} else {
			for (World.Vip v : to.vips)
				if (v.active)
					v.days += days;
			to.vipDays += days;
		}
		s.send("onOlaCoinUpdated", s.user.ken);
		if (trade <= 24) {
			s.send("onBuyVipByKenOk", s.user.nick, to.vipType, time, 0L);
		} else {
			s.send("onSendVipByKenOk", to.nick, icon, time);
			deliver(to, "onReceiveVip", s.user.nick, icon, time);
		}
	}

	/** Scratch card kinds for a top-up. */
	public void requestVipList(Session s) {
		s.send("onOptionsReceived", "card", "Nạp KEN bằng thẻ cào", new String[] { "VT", "VMS", "VNP" },
				new String[] { "Viettel", "Mobifone", "Vinaphone" });
	}

	/** SMS top-up: where to send what. */
	public void requestVipUpdate(Session s) {
		s.send("onPurchaseOptions", "8031", "KEN " + s.user.nick, new String[] { "Nạp KEN bằng tin nhắn" },
				new String[] { "KEN" });
	}

	/** The vault of a user (null: one's own). */
	public void requestVipList(Session s, String owner) {
		World.Account a = owner == null ? s.user : world.account(owner);
		if (a == null) {
			fail(s, 8, null, 0);
			return;
		}
		int n = a.vips.size();
		short[] icons = new short[n];
		String[] days = new String[n];
		boolean[] active = new boolean[n];
		for (int i = 0; i < n; i++) {
			World.Vip v = a.vips.get(i);
			icons[i] = v.icon;
			days[i] = String.valueOf(v.days);
			active[i] = v.active;
		}
		s.send("onVipListInStorage", null, n, 0, a.nick, a.created, icons, days, active);
	}

	private World.Vip vip(World.Account a, String name) {
		for (World.Vip v : a.vips)
			if (v.name.equals(name))
				return v;
		return null;
	}

	/** Makes the named VIP the active one. */
	public void updateVip(Session s, String name) {
		activateVip(s, new String[] { name });
	}

	public void activateVip(Session s, String[] names) {
		for (String name : names) {
			World.Vip v = vip(s.user, name);
			if (v == null)
				continue;
			for (World.Vip other : s.user.vips)
				other.active = false;
			v.active = true;
			s.user.vipType = v.icon;
			s.user.vipDays = v.days;
		}
		requestVipList(s, null);
	}

	public void cancelVip(Session s, String[] names) {
		for (String name : names) {
			World.Vip v = vip(s.user, name);
			if (v != null && v.active) {
				v.active = false;
				s.user.vipType = 0;
				s.user.vipDays = 0;
			}
		}
		requestVipList(s, null);
	}

	public void deleteVip(Session s, String[] names) {
		for (String name : names) {
			World.Vip v = vip(s.user, name);
			if (v != null && v.active) {
				s.user.vipType = 0;
				s.user.vipDays = 0;
			}
			s.user.vips.remove(v);
		}
		requestVipList(s, null);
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
		s.send("onSendVipByKenOk", to.nick, v.icon, 0);
		deliver(to, "onReceiveVip", s.user.nick, v.icon, v.days);
	}

	/** Offers a VIP for KEN; the buyer accepts or rejects with the seller's nick as trade id. */
	public void sendVipTrade(Session s, String to, String name, int days, long price) {
		World.Account buyer = world.account(to);
		World.Vip v = vip(s.user, name);
		if (buyer == null || v == null) {
			fail(s, buyer == null ? 8 : 26, null, 0);
			return;
		}
		World.Trade t = new World.Trade();
		t.id = s.user.nick;
		t.from = s.user.nick;
		t.to = buyer.nick;
		t.vip = name;
		t.days = days;
		t.price = price;
		world.trades.put(t.id + ">" + t.to, t);
		deliver(buyer, "onTradingVipIcon", s.user.nick, buyer.nick, 0, name, 0, (int) price, days);
	}

	public void acceptTrade(Session s, String id) {
		World.Trade t = world.trades.remove(id + ">" + s.user.nick);
		World.Account seller = t == null ? null : world.account(t.from);
		World.Vip v = seller == null ? null : vip(seller, t.vip);
		if (v == null || s.user.ken < t.price) {
			s.send("onVipTradeFailed", id);
			return;
		}
		s.user.ken -= t.price;
		seller.ken += t.price;
		seller.vips.remove(v);
		v.active = false;
		s.user.vips.add(v);
		s.send("onVipTradeOk", seller.nick);
		s.send("onOlaCoinUpdated", s.user.ken);
		push(seller.nick, "onVipTradeOk", s.user.nick);
		push(seller.nick, "onOlaCoinUpdated", seller.ken);
	}

	public void rejectTrade(Session s, String id) {
		if (world.trades.remove(id + ">" + s.user.nick) != null)
			push(id, "onVipTradeFailed", s.user.nick);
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
