/*
 * Callback pair that receives the entered text on submit and on cancel.
 */
package unnamed;

public interface TextInputListener {
    void onSubmit(String text);
    void onCancel(String text);
}
