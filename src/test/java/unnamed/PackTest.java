package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import com.mg.ola.VipIcons;

/**
 * The VIP icon pack: the icons are read from the pack the server sends, found by code and drawn
 * with their own pictures and names; a damaged pack leaves the icons already loaded in place.
 * Also the saved password, which only comes back with the salt it was stored with.
 */
public class PackTest {

	@BeforeClass
	public static void emulator() {
		Emulator.start();
	}

	private static byte[] pack(int[] codes, int cut) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(codes.length);
		for (int i = 0; i < codes.length; i++) {
			out.writeShort(codes[i]);
			out.writeUTF("VIP " + codes[i]);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(4, 10 + codes[i], BufferedImage.TYPE_INT_ARGB), "png", png);
			out.writeInt(png.size());
			out.write(png.toByteArray());
		}
		byte[] all = bytes.toByteArray();
		byte[] part = new byte[all.length - cut];
		System.arraycopy(all, 0, part, 0, part.length);
		return part;
	}

	@Test
	public void iconsAreFoundByCodeWithTheirPicturesAndNames() throws Exception {
		Pack[] icons = Pack.parse(pack(new int[] { 9, 2, 5 }, 0));
		assertEquals(3, icons.length);
		assertEquals(2, icons[0].code);
		assertEquals(9, icons[2].code);
		assertEquals("VIP 5", icons[1].text);

		VipIcons vip = VipIcons.getInstance();
		vip.loadIcons(pack(new int[] { 9, 2, 5 }, 0));
		assertEquals(1, vip.findIconIndex(5));
		assertEquals(-1, vip.findIconIndex(4));
		assertEquals(19, vip.getIconHeight(9));
		assertEquals("VIP 2", vip.getIconText(2));

		vip.loadIcons(pack(new int[] { 7 }, 3));
		assertEquals("VIP 9", vip.getIconText(9));
		assertEquals(-1, vip.findIconIndex(7));
	}

	@Test
	public void savedPasswordNeedsItsSalt() {
		byte[] salt = { 3, 1, 4, 1, 5, 9, 2, 6 };
		byte[] stored = Cipher.encrypt(salt, "mật khẩu");
		assertFalse(new String(stored).contains("kh"));
		assertEquals("mật khẩu", Cipher.decrypt(salt, stored));
		assertFalse("mật khẩu".equals(Cipher.decrypt(new byte[] { 3, 1, 4, 1, 5, 9, 2, 7 }, stored)));
		assertEquals("", Cipher.decrypt(salt, Cipher.encrypt(salt, null)));
	}
}
