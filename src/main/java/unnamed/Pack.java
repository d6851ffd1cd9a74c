/*
 * One VIP icon of the icon pack: its code, picture and name. The pack the server sends (and the
 * settings keep) is: an int count, then per icon a short code, a UTF name, an int length and that
 * many bytes of PNG picture. parse returns the icons sorted by code, as VipIcons' binary search
 * needs.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class Pack {
	public int code;
	public String text;
	public Image image;

	/**
	 * Throws on a pack that is cut short or holds a picture the phone cannot read.
	 */
	public static Pack[] parse(byte[] data) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		Pack[] packs = new Pack[in.readInt()];
		for (int i = 0; i < packs.length; i++) {
			Pack p = new Pack();
			p.code = in.readShort();
			p.text = in.readUTF();
			byte[] png = new byte[in.readInt()];
			in.readFully(png);
			p.image = Codec.decodeImage(png);
			// insertion into the sorted part
			int j = i;
			while (j > 0 && packs[j - 1].code > p.code) {
				packs[j] = packs[j - 1];
				j--;
			}
			packs[j] = p;
		}
		in.close();
		return packs;
	}
}
