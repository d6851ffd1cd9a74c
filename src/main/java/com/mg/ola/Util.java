/*
 * Static helpers. They build and parse group invite messages, format amounts with comma thousands
 * groups, turn milliseconds into elapsed-time text, and build a liked-by line from a semicolon
 * list. They also decode image bytes into an Image that fits a target box: when the orientations
 * cross, the image is turned a quarter turn, then shrunk by nearest-neighbour resampling. Every
 * failure in the image path gives null instead of an exception.
 */
package com.mg.ola;

import javax.microedition.lcdui.Image;

import unnamed.Config;
import unnamed.ImageRotator;
import unnamed.StringUtil;

public class Util
{
	public static final String buildInvite(final String groupCode)
	{
		return "GROUP_EGG " + groupCode + " " + "www.a đang chơi đập trứng nhóm!";
	}

	/**
	 * Returns {groupCode, text} when the message starts with the marker, and null otherwise. The
	 * code runs up to the first space after the marker, and the text is everything after that
	 * space. Example: "GROUP_EGG ab12 hello" gives {"ab12", "hello"}.
	 */
	public static final String[] parseInvite(String message)
	{
		String[] invite = null;

		if (message != null && message.startsWith("GROUP_EGG "))
		{
			String groupCode = new String();
			int i = "GROUP_EGG ".length(), n = message.length();

			for(; i < n; i++)
			{
				char c = message.charAt(i);

				if (c == ' ')
					break;
				groupCode += c;
			}

			String text = message.substring(Math.min(i + 1, n));
			invite = new String[] { groupCode, text };
		}

		return invite;
	}

    public static String formatKen(long val) {
        if (val < 1000) return val + " KEN";
        else return formatGrouped(val, ",") + " KEN";
    }

    public static String formatVnd(long val) {
        if (val < 1000) return val + " VND";
        else return formatGrouped(val, ",") + " VND";
    }

    public static String formatNumber(long val) {
        return formatGrouped(val, ",");
    }

    /**
     * Takes three digits at a time from the right and pads each group with leading zeros, so inner
     * groups keep their width. Example: 1005003 yields ",003", then ",005,003", leaving 1, so the
     * result is "1,005,003".
     */
    public static String formatGrouped(long val, String delim) {
        if (val < 1000) return val + "";
        String ret = "";
        while (val >= 1000) {
            long sub = val % 1000;
            if (sub < 10) ret = delim + "00" + sub + ret;
            else if (sub < 100) ret = delim + "0" + sub + ret;
            else ret = delim + sub + ret;
            val /= 1000;
        }
        return val + ret;
    }

	public static int toSeconds(long mseconds)
	{ return (int)(mseconds / 1000); }

	public static int toDays(long mseconds)
	{ return (int)(mseconds / 86400000); }

	public static String timeAgo(long milis)
	{
		StringBuffer s = new StringBuffer();
		// The sign is dropped, so past and future offsets give the same text.
		milis = Math.abs(milis);

		long secs = milis / 1000;

		if (secs == 0)
			return "vừa tức thì";

		// seconds
		if (secs < 60)
		{
			s.append(secs);
			s.append(" giây trước");
			return s.toString();
		}

		long minutes = secs / 60;

		// minutes
		if (minutes < 60)
		{
			s.append(minutes);
			s.append(" phút trước");
			return s.toString();
		}

		long hours = minutes / 60;

		// hours
		if (hours < 24)
		{
			s.append(hours);
			s.append(" giờ trước");
			return s.toString();
		}

		long days = hours / 24;

		if (days < 30)
		{
			s.append(days);
			s.append(" ngày trước");
			return s.toString();
		}

		// A month is counted as 30 days and a year as 365, so 45 days gives 1 month and 400 days
		// gives 1 year.
		if (days < 365)
		{
			s.append(days / 30);
			s.append(" tháng trước");
			return s.toString();
		}

		long years = days / 365;

		s.append(years);
		s.append(" năm trước");

		return s.toString();
	}

	/**
	 * Splits arg on ';' into one line. The first name is shown as the local-user word when it
	 * equals Config.nickName, and with an @ prefix otherwise. When fewer names than n arrive,
	 * ",..." is appended and an empty second element is returned. Null or blank input gives null.
	 */
	public static final String[] buildLikeText(final String arg, int n)
	{
		if (arg == null || StringUtil.isBlank(arg))
			return null;

		String[] s = null, names = StringUtil.split(arg, ";");

		if (names != null && names.length > 0)
		{
			StringBuffer text = new StringBuffer();
			text.append("Thích: ");

			if (!names[0].equals(Config.nickName))
			{
				text.append('@');
				text.append(names[0]);
			}
			else
				text.append("Bạn");

			for(int i = 1, n2 = names.length; i < n2; i++)
			{ text.append(", @"); text.append(names[i]); }

			boolean hasMore = false;

			if (names.length < n)
			{
				hasMore = true;
				text.append(",...");
			}

			s = new String[(hasMore) ? 2 : 1];
			s[0] = text.toString();
			if (hasMore)
				s[1] = "";
		}

		return s;
	}

	public static Image decodeScaledImage(byte[] imageBuffer, int iX, int iY) {
		try {
			Image image = Image.createImage(imageBuffer, 0, imageBuffer.length);
			int w = image.getWidth();
			int h = image.getHeight();
			
			// Each side must fit within both iX and iY, so the image is returned untouched only if
			// it fits the box in either orientation.
			if ((w <= iX && w <= iY && h <= iY && h <= iX) ) {
				return image;
			}

			int l = 0; // 1: scale only, 2: rotate by 90 degrees then scale

			// l selects the path. Matching orientation is scaled directly, and crossed orientation
			// is rotated first. Example: 300x200 into 100x200 gives l=2. For a square image in a
			// square box, the first rule sets 1 and the third rule then sets 2.
			if (w >= h && iX >= iY)
				l = 1;

			if (w > h && iX < iY)
				l = 2;

			if (h >= w && iY <= iX)
				l = 2;

			if (h >= w && iY > iX)
				l = 1;

		        switch (l)
                        {
				case 1:
					try
					{
						return scaleImage(image, iX, iY);
					}
					catch (Throwable e)
					{ return null; }
				case 2:
					try
					{
						// The pixels are copied out and the image reference is dropped before
						// rotating, so that only the two int buffers stay reachable.
						int[] sRgb = new int[w * h], dRgb = new int[w * h];
						image.getRGB(sRgb, 0, w, 0, 0, w, h);
						image = null;
						ImageRotator.rotate(sRgb, dRgb, w, h, 90);
						// Swaps w and h without a temporary, because the rotated buffer has
						// transposed dimensions.
						w = w + h;
						h = w - h;
						w = w - h;
						return scaleImage(Image.createRGBImage(dRgb, w, h, true), iX, iY);
					}
					catch (Throwable e)
					{ return null; }
			}
		}
		catch (Throwable e)
		{ return null; }

		// Not reached: every pair of orientations sets l.
		return null;
	}

	public static Image scaleImage(Image image, int desX, int desY) {
		int parentWidth = image.getWidth();
		int parentHeight = image.getHeight();
		int temp = 0;
		int frameWidth = desX;
		int frameHeight = desY;
		int[] sRgb = null, dRgb = null;

		try {
			sRgb = new int[parentWidth * parentHeight];

			if (parentWidth > frameWidth && parentHeight > frameHeight) {
				float fx = (float) frameWidth / parentWidth;
				float fy = (float) frameHeight / parentHeight;
				float f = 0;

				// The smaller ratio is used so both sides fit. Example: 400x300 into 200x200 gives
				// fx=0.5 and fy≈0.667, so the result is 200x150.
				if (fy >= fx ) {
					f = fx;
					frameHeight = (int) (parentHeight * f);
				} else {
					f = fy;
					frameWidth = (int) (parentWidth * f);
				}

                                image.getRGB(sRgb, 0, parentWidth, 0, 0, parentWidth, parentHeight);
				image = null;
				dRgb = resampleImage(sRgb, parentWidth, parentHeight, frameWidth, frameHeight);
				return Image.createRGBImage(dRgb, frameWidth, frameHeight, true);

			} else if (parentWidth > frameWidth && parentHeight <= frameHeight) {
				// Only the width overflows, so the height scales by the same ratio in integer
				// math. Example: 300x100 into 150x200 gives 150x50.
				frameHeight = parentHeight*frameWidth/parentWidth;
                                image.getRGB(sRgb, 0, parentWidth, 0, 0, parentWidth, parentHeight);
				image = null;
				dRgb = resampleImage(sRgb, parentWidth, parentHeight, frameWidth, frameHeight);
				return Image.createRGBImage(dRgb, frameWidth, frameHeight, true);

			} else if (parentHeight > frameHeight && parentWidth <= frameWidth) {
				frameWidth = parentWidth*frameHeight/parentHeight;
                                image.getRGB(sRgb, 0, parentWidth, 0, 0, parentWidth, parentHeight);
				image = null;
				dRgb = resampleImage(sRgb, parentWidth, parentHeight, frameWidth, frameHeight);
				return Image.createRGBImage(dRgb, frameWidth, frameHeight, true);

			} else if (parentHeight <= frameHeight && parentWidth <= frameWidth) {
				return image;
			}
		} catch (Throwable e) { return null; }

		return null;
	}

    // nearest-neighbour resampling of an ARGB buffer
    public static final int[] resampleImage(int data[], int srcw, int srch, int dstw, int dsth) {
        int sval[] = new int[dstw * dsth];
        int ileft = (srch / dsth) * srcw - srcw;
        int irite = srch % dsth;
        
        int xfrac = srcw / dstw;
        int xfper = srcw % dstw;
        int dptr = 0;
        int sptr = 0;
        int dy = dsth;
        int yerr = 0;

        do {
            int xerr = 0;
            int dx = dstw;
            
            do {
                sval[dptr++] = data[sptr];
                sptr += xfrac;
                xerr += xfper;
                if (xerr >= dstw) {
                    xerr -= dstw;
                    sptr++;
                }
            } while (--dx > 0);
            
            sptr += ileft;
            yerr += irite;
            
            if (yerr >= dsth) {
                yerr -= dsth;
                sptr += srcw;
            }
        } while (--dy > 0);
        
        return sval;
    }

}
