/*
 * An icon made of a base image and a top part that changes with a numeric state, advanced by
 * repeated tick calls. States 2 and 3 count down and then fall into state 4, which blinks the top
 * image and returns to state 1. startActivation, allowed only in state 1, starts a two-frame
 * sprite whose frame is drawn only while pressed. Activation notifies the listener at start and
 * six ticks later, and ends after 15 seconds. During activation, states 5 and 6 switch to 2 or 3
 * once frame 1 is reached.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class AnimatedIcon extends Container2 {

	/**
	 * Vertical sprite offsets indexed by frame, so frame must stay 0 or 1.
	 */
	private static final int[] SHAKE_OFFSETS = { -20, -10 };

	private int state;
	private Image baseImage, topImage, spriteSheet, iconImage,
			secondaryIcon;
	private int blinkCounter;
	private int stepCounter;
	private boolean blinkOn;
	private int frame;
	private boolean active;
	private int pulseCounter;
	private long startTime;
	public boolean pressed = false;
	private SpinListener listener;

	public AnimatedIcon(Image topImage, Image baseImage,
			Image spriteSheet, Image iconImage, Image secondaryIcon) {
		this.topImage = topImage;
		this.baseImage = baseImage;
		this.spriteSheet = spriteSheet;
		this.iconImage = iconImage;
		this.secondaryIcon = secondaryIcon;
		setWidth(baseImage.getWidth());
		// Height stacks the top image on the base; width follows the base.
		setHeight(topImage.getHeight() + baseImage.getHeight());
		setState(1);
	}

	public void setListener(SpinListener listener) {
		this.listener = listener;
	}

	/**
	 * Each state loads its own counters. State 4 starts visible and toggles every 3 ticks across
	 * 21 ticks.
	 */
	public void setState(int state) {
		this.state = state;
		if (state == 4) {
			blinkOn = true;
			blinkCounter = 3;
			stepCounter = 21;
		} else if (state == 2) {
			resetStateTwo();
		} else if (state == 3) {
			resetStateThree();
		} else if (state == 1) {
			frame = 0;
		}
		repaint();
	}

	protected void onActivate() {
		pressed = true;
	}

	protected void onDeactivate() {
		pressed = false;
	}

	/**
	 * Acts only in states 2 or 3: tick counts 100 steps before moving to state 4.
	 */
	public void resetStateTwo() {
		if (state == 2 || state == 3) {
			active = false;
			frame = 1;
			stepCounter = 100;
		}
	}

	/**
	 * With stepCounter at 0, tick never counts down here, so state 3 stays until another call
	 * changes it.
	 */
	public void resetStateThree() {
		if (state == 3) {
			active = false;
			frame = 1;
			stepCounter = 0;
		}
	}

	/**
	 * setState(2) loads 100 steps, but they are zeroed right after, so tick will not move on to
	 * state 4 by itself.
	 */
	public void stopActivation() {
		setState(2);
		stepCounter = 0;
		active = false;
	}

	public boolean activate() {
		if (state == 1) {
			active = true;
			blinkCounter = 3;
			stepCounter = 24;
			frame = 0;
			// Six ticks until onSpinEnd is sent.
			pulseCounter = blinkCounter * 2;
			startTime = System.currentTimeMillis();
			if (listener != null) {
				listener.onSpinStart(getId());
			}
			return true;
		} else {
			return false;
		}
	}

	public boolean isActive() {
		return active;
	}

	protected void paintOverlay(Graphics graphics, int x, int y) {
	}

	protected void paintContent(Graphics g, int x, int y) {
		int spacing = 5;
		g.drawImage(baseImage, x, y + getHeight()
				- baseImage.getHeight(), 0);
		if (state == 1 || state == 5 || state == 6) {
			g.drawImage(topImage,
					x
							+ (baseImage.getWidth() - topImage
									.getWidth() >> 1), y + spacing, 0);
		} else if (state == 2) {
			g.drawImage(iconImage, x
					+ (baseImage.getWidth() - iconImage.getWidth() >> 1),
					y + getHeight() - iconImage.getHeight(), 0);
		} else if (state == 3) {
			g.drawImage(iconImage, x
					+ (baseImage.getWidth() - iconImage.getWidth() >> 1),
					y + getHeight() - iconImage.getHeight(), 0);
			g.drawImage(secondaryIcon, x
					+ (baseImage.getWidth() - secondaryIcon.getWidth() >> 1)
					+ 2, y + 10, 0);
		} else if (state == 4 && blinkOn) {
			g.drawImage(topImage,
					x
							+ (baseImage.getWidth() - topImage
									.getWidth() >> 1), y + spacing, 0);
		}
		if (pressed) {
			int clipX = g.getClipX();
			int clipY = g.getClipY();
			int clipW = g.getClipWidth();
			int clipH = g.getClipHeight();
			// When getClipRect returns null, the current clip is kept for the sprite.
			Rect r = getClipRect(x, y);
			if (r != null) {
				g.setClip(r.x, r.y, r.width, r.height);
			}
			// Each frame is a 31x26 cell of the sheet at x = frame*31. When not active, the offset
			// is fixed to the second entry.
			int offset = active ? SHAKE_OFFSETS[frame] : SHAKE_OFFSETS[1];
			g
					.drawRegion(spriteSheet, frame * 31, 0, 31,
							26, Sprite.TRANS_NONE, x + 15, y + offset, 0);
			g.setClip(clipX, clipY, clipW, clipH);
		}
	}

	public void tick() {
		if (state == 4) {
			if (stepCounter > 0) {
				stepCounter--;
				if (blinkCounter > 0) {
					blinkCounter--;
					// Visibility flips every 3 ticks, so 21 steps give 7 flips before returning to
					// state 1.
					if (blinkCounter <= 0) {
						blinkCounter = 3;
						blinkOn = !blinkOn;
						repaint();
					}
				}
				if (stepCounter <= 0) {
					setState(1);
				}
			}
		} else if (state == 2 || state == 3) {
			if (stepCounter > 0) {
				stepCounter--;
				if (stepCounter <= 0) {
					setState(4);
				}
			}
		}
		if (active) {
			if (frame == 1) {
				if (state == 5) {
					setState(2);
				} else if (state == 6) {
					setState(3);
				}
			}
			// After 15 seconds the activation ends and state 1 resets frame to 0, whatever the
			// counters hold.
			if (System.currentTimeMillis() - startTime >= 15000L) {
				active = false;
				setState(1);
			} else if (stepCounter > 0) {
				stepCounter--;
				if (blinkCounter > 0) {
					blinkCounter--;
					if (blinkCounter <= 0) {
						blinkCounter = 3;
						frame++;
						if (frame > 1) {
							frame = 0;
						}
						repaint();
					}
				}
				// Reloads to 24, so frames keep alternating every 3 ticks until the timeout.
				if (stepCounter <= 0) {
					stepCounter = 24;
				}
			}
			if (pulseCounter > 0) {
				pulseCounter--;
				// Sets pulseCounter to 0, so onSpinEnd fires only once per activation.
				if (pulseCounter <= 0) {
					pulseCounter = 0;
					if (listener != null) {
						listener.onSpinEnd(getId());
					}
				}
			}
		}
	}

}
