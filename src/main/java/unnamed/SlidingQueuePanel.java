/*
 * Shows notification items in a strip that slides down from above the screen, one item at a time.
 * The panel starts hidden at y = -31. reset slides it to y = 0 and activates it, while enqueue
 * either shows an item at once or queues it. tick updates the items and moves to the next queued
 * one when the active one is no longer visible; once the queue is empty it slides back up. When it
 * arrives at -31 it deactivates itself.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class SlidingQueuePanel extends Container2
{
  public static int panelHeight = 31;
  private boolean closing;
  StringList queue;
  private int capacity;
  private Drawable activeItem;
  private Drawable previousItem;
  public SlidingQueuePanel(int capacity) {
    this.queue = new StringList(capacity);
    this.capacity = capacity;
    this.setWidth(Config.screenWidth);
    this.setHeight(panelHeight);
    this.setPosition(0, -panelHeight);
  }
  public void reset() {
    this.closing = false;
    this.moveTo(0, 0);
    this.setActive(true);
  }
  /**
   * Holds the queue's lock while it checks and changes it.
   */
  public void enqueue(Drawable item) {
    synchronized (this.queue) {
      if (this.activeItem == null) {
        this.activeItem = item;
      } else {
        // Drop the oldest pending item when the queue is full
        if (this.queue.size() >= this.capacity) {
          this.queue.removeAt(0);
        }

        this.queue.add(item);
      }

    }
  }
  protected void paintBackground(Graphics g, int x, int y) {
    g.setColor(8421504);
    g.fillRect(x, y, this.getWidth(), this.getHeight() - 1);
    g.setColor(5197390);
    g.fillRect(x, y + this.getHeight() - 1, this.getWidth(), 1);
  }
  protected void paintContent(Graphics g, int x, int y) {
    // The previous item is painted first so the active one is drawn over it.
    if (this.previousItem != null) {
      this.previousItem.paint(g, x, y);
    }

    if (this.activeItem != null) {
      this.activeItem.paint(g, x, y);
    }

  }
  public void tick() {
    if (this.active) {
      super.tick();
      if (this.previousItem != null) {
        this.previousItem.update();
      }

      if (this.activeItem != null) {
        this.activeItem.update();
        if (!this.activeItem.isVisible()) {
          this.activeItem = null;
          if (this.queue.size() > 0) {
            this.activeItem = (Drawable)this.queue.get(0);
            this.queue.removeAt(0);
          } else {
            // Nothing left to show: slide the panel back up
            this.closing = true;
            this.moveTo(0, -panelHeight);
          }
        }
      }

      // Deactivation waits until the slide-up has reached -panelHeight, so the panel stays active
      // while it moves.
      if (this.closing && this.getY() == -panelHeight) {
        this.closing = false;
        this.setActive(false);
      }

      this.repaint();
    }
  }
}
