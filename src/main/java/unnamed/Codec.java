/*
 * Turns class-path resources and downloaded bytes into images.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class Codec {
	private Codec() {
	}

	/**
	 * Reads an image resource such as "/graphics/loading-small"; a missing or unreadable resource
	 * gives null.
	 */
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			System.out.println("[Image] missing " + path);
			return null;
		}
	}

	/**
	 * Decodes PNG (or any format the phone reads) bytes; no bytes (no picture) give null, and
	 * undecodable bytes throw.
	 */
	public static Image decodeImage(byte[] data) {
		return data == null ? null : Image.createImage(data, 0, data.length);
	}
}
