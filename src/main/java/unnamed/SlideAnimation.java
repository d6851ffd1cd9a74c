/*
 * Animates two BaseRow panels so the top one reaches targetHeight while the bottom one shrinks by
 * the same amount and moves down with it, shifting any item list too. setPanels must be called
 * before step. step runs once per tick and, when the target is met, refreshes the GridView owner
 * and calls onFinish.
 */
package unnamed;

public class SlideAnimation extends Task {

    private Container2 topPanel;
    private Container2 bottomPanel;
    private int targetHeight;
    private StringList items;
    private Form2 owner;

    public SlideAnimation(Form2 owner) {
        this.owner = owner;
    }

    public void setPanels(Container2 topPanel, Container2 bottomPanel, int targetHeight) {
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.targetHeight = targetHeight;
    }

    public void setItems(StringList items) {
        this.items = items;
    }

    public void update() {
        int delta = this.targetHeight - this.topPanel.getHeight();
        // Gaps larger than 3 are halved each step, and smaller ones are applied whole so the last
        // step lands exactly; e.g. 40 → 20 → 10 → 5 → 3 → 0.
        if (delta > 3 || delta < -3) {
            delta >>= 1;
        }

        this.topPanel.setHeight(this.topPanel.getHeight() + delta);
        this.bottomPanel.setHeight(this.bottomPanel.getHeight() - delta);
        this.bottomPanel.setPosition(this.bottomPanel.getX(), this.bottomPanel.getY() + delta);
        // The item list is optional; when set, every item moves by the same delta as the bottom
        // panel.
        if (this.items != null) {
            int size = this.items.size();

            for (int i = 0; i < size; ++i) {
                Container2 item = (Container2)this.items.get(i);
                item.setPosition(item.getX(), item.getY() + delta);
            }
        }

        delta = this.targetHeight - this.topPanel.getHeight();
        System.out.println("dHeight = " + delta);
        if (delta == 0) {
            this.owner.refresh();
            this.finish();
        }
    }
}
