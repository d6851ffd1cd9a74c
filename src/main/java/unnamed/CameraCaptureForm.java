/*
 * Shows a live camera viewfinder in an LCDUI Form using the Mobile Media API and hands a snapshot
 * to a SnapshotListener. The constructor adds OK and cancel commands and starts the player. OK
 * only raises a flag; the snapshot is taken when the owner next calls checkCapture. takeSnapshot
 * tries sizes from largest to smallest, falls back to the platform default, then stops the camera
 * and reports the result. player and videoControl are static, so a new form replaces those of any
 * earlier one.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.GUIControl;
import javax.microedition.media.control.VideoControl;

public class CameraCaptureForm extends Form implements CommandListener {
	private String okLabel;
	private String cancelLabel;
	/**
	 * Null means try the size list; the string "null" means ask for the platform default encoding.
	 */
	private String encoding = null;
	private boolean captured = false;
	private boolean failed = false;
	private boolean preferImage = false;
	private SnapshotListener listener;
	private Command okCommand;
	private Command cancelCommand;

	private Item videoItem = null;
	/**
	 * Static and shared by all instances; stopCamera clears both.
	 */
	private static VideoControl videoControl;
	private static Player player = null;

	public CameraCaptureForm(String title, String okLabel, String cancelLabel,
			String encoding, boolean preferImage, SnapshotListener listener) {

		super(title);
		this.listener = listener;
		this.okLabel = okLabel;
		this.cancelLabel = cancelLabel;
		this.preferImage = preferImage;
		this.encoding = encoding;
		createCommands();
		startCamera();
	}

	private void createCommands() {
		okCommand = new Command(okLabel, Command.OK, 1);
		this.addCommand(okCommand);
		cancelCommand = new Command(cancelLabel, Command.BACK, 1);
		this.addCommand(cancelCommand);
		this.setCommandListener(this);
	}

	public void startCamera() {
		try {
			// try the preferred capture locator first, then the other one
			if (preferImage) {
				try {
					player = Manager.createPlayer("capture://image");
				} catch (Throwable e) {
					player = Manager.createPlayer("capture://video");
				}
			} else {
				try {
					player = Manager.createPlayer("capture://video");
				} catch (Throwable e) {
					player = Manager.createPlayer("capture://image");
				}
			}

			// Any failure to create or realize the player, including both locators throwing,
			// is told from checkCapture and leaves the form without a viewfinder. realize must succeed
			// before getControl is used.
			player.realize();
		} catch (Throwable e) {
			failed = true;
			return;
		}

		videoControl = (VideoControl) player.getControl("VideoControl");
		if (videoControl == null) {
			failed = true;
			return;
		}

		// USE_GUI_PRIMITIVE with a null argument yields an LCDUI Item that can be appended to this
		// Form.
		videoItem = (Item) videoControl.initDisplayMode(
				GUIControl.USE_GUI_PRIMITIVE, null);

		// Full screen is tried first, then a screen-sized display; if both throw, the default size
		// is kept.
		try {
			videoControl.setDisplayFullScreen(true);
		} catch (Throwable e) {
			try {
				videoControl.setDisplaySize(Config.screenWidth,
						Config.screenHeight);
			} catch (Throwable e2) {
			}
		}

		videoControl.setVisible(true);

		videoItem.setLayout(Item.LAYOUT_CENTER);
		this.append(videoItem);

		videoControl.setVisible(true);

		try {
			player.prefetch();
			player.start();
		} catch (Throwable e) {
			// told from checkCapture, once the owner has put this form on screen
			failed = true;
		}
	}

	public void commandAction(Command c, Displayable d) {
		// Commands are matched by label, so if the OK and cancel labels are equal, only the OK
		// branch runs. Cancel reports onOk, not onCancel.
		if (c.getLabel().equals(okLabel))
			captured = true;
		else if (c.getLabel().equals(cancelLabel)) {
			stopCamera();
			if (listener != null) {
				listener.onOk();
			}
		}
	}

	public void stopCamera() {
		// Any exception is swallowed, including a null player when the camera never started or was
		// already stopped.
		try {

			this.removeCommand(cancelCommand);
			this.removeCommand(okCommand);

			this.videoItem = null;
			videoControl = null;
			player.close();
			player = null;
		} catch (Throwable e) {
		}
		System.gc();
	}

	private void takeSnapshot() {
		String encodings[] = getSnapshotEncodings();
		byte data[] = null;
		boolean snapshotTaken = false;
		String encodingUsed = null;
		if (encoding == null) {
			// Sizes are tried from the last index down, so larger sizes go first. With no system
			// property and the landscape order, the attempts are 800x600, 600x800, 640x480,
			// 480x640, 160x120 and 120x160.
			for (int i = encodings.length - 1; i >= 0; i--) {
				try {
					data = videoControl.getSnapshot(encodings[i]);
					encodingUsed = encodings[i];
					snapshotTaken = true;
					break;
				} catch (Exception e) {
					continue;
				}
			}
			if (!snapshotTaken) {
				try {
					// Reached only when every listed size threw; the platform default is requested
					// and reported as "null".
					data = videoControl.getSnapshot(null);
					encodingUsed = "null";
				} catch (Throwable e3) {
					stopCamera();
					if (listener != null)
						listener.onCancel();

					return;
				}
			}
		} else {
			try {
				// The "null" string is mapped to a null argument and back, so afterwards
				// encodingUsed and the field both read "null".
				if (encoding.equals("null"))
					encoding = null;

				data = videoControl.getSnapshot(encoding);
				if (encoding == null)
					encoding = "null";
				encodingUsed = encoding;

			} catch (Exception e2) {
				stopCamera();

				if (listener != null)
					listener.onCancel();

				return;
			}
		}

		// A null result reports onCancel without stopping the camera, unlike the failure paths
		// above.
		if (data != null) {
			stopCamera();

			if (listener != null) {
				listener.onSnapshot(data, encodingUsed);
			}

			data = null;
			return;
		}

		if (listener != null)
			listener.onCancel();
	}

	public void checkCapture() {
		if (failed) {
			failed = false;
			stopCamera();
			if (listener != null)
				listener.onError(1);
		}
		if (captured) {
			// The flag is cleared before capturing, so each OK press leads to at most one snapshot
			// attempt.
			captured = false;
			takeSnapshot();
		}
	}

	private String[] getSnapshotEncodings() {
		String model = "NokiaE72-1";
		String size120x160 = "encoding=jpeg&width=120&height=160";
		String size160x120 = "encoding=jpeg&width=160&height=120";

		String size480x640 = "encoding=jpeg&width=480&height=640";
		String size640x480 = "encoding=jpeg&width=640&height=480";

		String size600x800 = "encoding=jpeg&width=600&height=800";
		String size800x600 = "encoding=jpeg&width=800&height=600";

		String encodings[] = new String[6];
		// The order is portrait only when preferImage is set and the screen is not wider than it
		// is tall. Each pair then puts the matching orientation at the odd index, which
		// takeSnapshot tries first.
		boolean portrait = preferImage;
		if (preferImage && Config.screenWidth > Config.screenHeight)
			portrait = false;

		if (portrait) {
			encodings[0] = size160x120;
			encodings[1] = size120x160;

			encodings[2] = size640x480;
			encodings[3] = size480x640;

			encodings[4] = size800x600;
			encodings[5] = size600x800;
		} else {
			encodings[0] = size120x160;
			encodings[1] = size160x120;

			encodings[2] = size480x640;
			encodings[3] = size640x480;

			encodings[4] = size600x800;
			encodings[5] = size800x600;
		}

		// Sizes the device reports override the defaults tier by tier. An entry fills the current
		// tier only if getEncodingsFor accepts it; otherwise it is skipped, and the third filled
		// tier returns at once. Example: entries 320x240 then 640x480 put 320x240 and 240x320 in
		// [0],[1], and 640x480 and 480x640 in [2],[3].
		String tmp = System.getProperty("video.snapshot.encodings");

		if (tmp == null)
			return encodings;

		String snapSizes[] = StringUtil.split(tmp, " ");
		if (snapSizes == null)
			return encodings;

		int index = 0;
		for (int i = 0; i < snapSizes.length; i++) {
			tmp = snapSizes[i].trim();
			int idx1 = tmp.indexOf("width=");
			int idx2 = tmp.indexOf("height=");

			if (idx1 >= 0 && idx2 >= 0) {
				String tmp1 = "";
				String tmp2 = "";

				int cx = 0;
				int cy = 0;

				// The first-listed value must be followed by '&' or the entry is skipped; the
				// second value may run to the end. Unparsable numbers leave cx or cy at 0, which
				// drops the entry.
				if (idx2 > idx1) {
					int idx5 = tmp.indexOf('&', idx1);
					if (idx5 > 0) {
						try {
							tmp1 = tmp.substring(idx1 + 6, idx5);
							cx = Integer.parseInt(tmp1);

							idx5 = tmp.indexOf('&', idx2);
							if (idx5 > 0)
								tmp2 = tmp.substring(idx2 + 7, idx5);
							else
								tmp2 = tmp.substring(idx2 + 7);

							cy = Integer.parseInt(tmp2);

						} catch (Throwable e) {
						}
					}
				} else {
					int idx5 = tmp.indexOf('&', idx2);
					if (idx5 > 0) {
						try {
							tmp1 = tmp.substring(idx2 + 7, idx5);
							cy = Integer.parseInt(tmp1);

							idx5 = tmp.indexOf('&', idx1);
							if (idx5 > 0)
								tmp2 = tmp.substring(idx1 + 6, idx5);
							else
								tmp2 = tmp.substring(idx1 + 6);

							cx = Integer.parseInt(tmp2);

						} catch (Throwable e) {
						}
					}
				}

				if (cx > 0 && cy > 0) {
					String tmp_sizes[] = getEncodingsFor(cx, cy, index);
					if (tmp_sizes != null) {
						switch (index) {
						case 0:
							encodings[0] = tmp_sizes[0];
							encodings[1] = tmp_sizes[1];

							index++;
							break;
						case 1:
							encodings[2] = tmp_sizes[0];
							encodings[3] = tmp_sizes[1];

							index++;
							break;
						default:
							encodings[4] = tmp_sizes[0];
							encodings[5] = tmp_sizes[1];
							return encodings;
						}
					}
				}

			}
		}

		return encodings;
	}

	/**
	 * Returns the given size and its swap when the size fits the tier's bounds for its
	 * orientation, otherwise null. For example, 480x640 at tier 1 passes because 240 < 480 <= 480
	 * and 320 < 640 <= 640. Square sizes use the landscape bounds.
	 */
	private String[] getEncodingsFor(int cx, int cy, int index) {
		switch (index) {
		case 0:
			if (cx < cy) {
				if (cx <= 240 && cy <= 320) {
					String encoding1 = "encoding=jpeg&width=" + cx + "&height="
							+ cy;
					String encoding2 = "encoding=jpeg&width=" + cy + "&height="
							+ cx;
					return new String[] { encoding1, encoding2 };
				}
			} else {
				if (cx <= 320 && cy <= 240) {
					String encoding1 = "encoding=jpeg&width=" + cx + "&height="
							+ cy;
					String encoding2 = "encoding=jpeg&width=" + cy + "&height="
							+ cx;
					return new String[] { encoding1, encoding2 };
				}
			}
			break;
		case 1:
			if (cx < cy) {
				if (cx > 240 && cy > 320 && cx <= 480 && cy <= 640) {
					String encoding1 = "encoding=jpeg&width=" + cx + "&height="
							+ cy;
					String encoding2 = "encoding=jpeg&width=" + cy + "&height="
							+ cx;
					return new String[] { encoding1, encoding2 };
				}
			} else {
				if (cx > 320 && cy > 240 && cx <= 640 && cy <= 480) {
					String encoding1 = "encoding=jpeg&width=" + cx + "&height="
							+ cy;
					String encoding2 = "encoding=jpeg&width=" + cy + "&height="
							+ cx;
					return new String[] { encoding1, encoding2 };
				}
			}
			break;
		case 2:
			if (cx < cy) {
				if (cx > 480 && cy > 640 && cx <= 600 && cy <= 800) {
					String encoding1 = "encoding=jpeg&width=" + cx + "&height="
							+ cy;
					String encoding2 = "encoding=jpeg&width=" + cy + "&height="
							+ cx;
					return new String[] { encoding1, encoding2 };
				}
			} else {
				if (cx > 640 && cy > 480 && cx <= 800 && cy <= 600) {
					String encoding1 = "encoding=jpeg&width=" + cx + "&height="
							+ cy;
					String encoding2 = "encoding=jpeg&width=" + cy + "&height="
							+ cx;
					return new String[] { encoding1, encoding2 };
				}
			}
			break;
		}
		return null;
	}
}
