/*
 * Rotates a w x h ARGB pixel buffer clockwise by 90, 180 or 270 degrees into dst; after 90 or 270
 * degrees dst holds an h x w picture.
 */
package unnamed;

public final class ImageRotator {
	private ImageRotator() {
	}

	public static void rotate(int[] src, int[] dst, int w, int h, int degrees) {
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = src[y * w + x];
				if (degrees == 90)
					dst[x * h + (h - 1 - y)] = p;
				else if (degrees == 180)
					dst[(h - 1 - y) * w + (w - 1 - x)] = p;
				else if (degrees == 270)
					dst[(w - 1 - x) * h + y] = p;
				else
					dst[y * w + x] = p;
			}
		}
	}
}
