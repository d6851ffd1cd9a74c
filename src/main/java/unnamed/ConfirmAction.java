/*
 * A one-shot Task that marks the form as confirmed on its first update and finishes.
 */
package unnamed;

public class ConfirmAction extends Task {

	private Form2 view;
	
	public ConfirmAction(Form2 view) {
		this.view = view;
	}
	
	@Override
	public void update() {
		view.refresh();
		finish();
	}

}
