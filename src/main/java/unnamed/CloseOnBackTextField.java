/*
 * Adds an option to a TextField that, while a form is shown, expands that form on an unhandled key
 * -2. With the option set, it also reports every key as handled while a form is shown.
 */
package unnamed;

import com.mg.ola.MainCanvas;

public class CloseOnBackTextField extends TextField
{
  public boolean closeOnBack;

  public CloseOnBackTextField() {
  }

  public CloseOnBackTextField(String text, int maxSize, int constraints) {
    super(text, maxSize, constraints);
  }

  public boolean handleKey(int key) {
    boolean handled = super.handleKey(key);
    if (!handled && this.closeOnBack && key == -2 && MainCanvas.hasForm()) {
      MainCanvas.getCurrentForm().setFocused(true);
      handled = true;
    }

    // This reports the key as handled even when neither the field nor the form used it.
    if (this.closeOnBack && MainCanvas.hasForm()) {
      handled = true;
    }

    return handled;
  }
}
