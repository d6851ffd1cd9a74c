/*
 * Wraps an ItemEvent with an enabled switch and a check for active icons. While disabled, presses
 * and drags are reported as handled without reaching the panel, and keys are reported as
 * unhandled. While any icon in content is active, presses and keys are refused.
 */
package unnamed;

public class GatedPanel extends ItemEvent {
      public boolean enabled;
      
      public GatedPanel(int width, int height) {
          super(width, height);
          enabled = true;
      }
      
      private boolean hasChecked() {
          int i = getChildCount();
          for (int j = 0; j < i; j++) {
              // Children of content are cast to AnimatedIcon, and the check stops at the first
              // active one.
              if (((AnimatedIcon)this.content.getChild(j)).isActive()){
                  return true;
              }
          }
          return false;
      }

      public boolean handlePointer(int x, int y) {
          if (!this.enabled) {
            // Returning true marks the press as consumed, so nothing else reacts to it while the
            // panel is disabled.
            return true;
          }
          if (hasChecked()) {
              return false;
          }

          return super.handlePointer(x, y);
      }

      public boolean handleKey(int key) {
          if (!this.enabled) {
            return false;
          }
          if (hasChecked()) {
              return false;
          }
          return super.handleKey(key);
      }

      protected boolean handleDrag(int x, int y, int dx, int dy) {
          if (!this.enabled) {
            return true;
          }
          return super.handleDrag(x, y, dx, dy);
      }
      
}
