/*
 * An action the server attaches to a message or offers in a menu: a label for its button, the
 * action type ActionHandler2 runs ("openurl", "sms", "viewmedia"...), its value, target, parameter,
 * text and media, and for a form (ComposeForm) a title, the command sent first and the fields. A
 * chat invite record keeps the user's answer as an ActionItem with only a label.
 */
package unnamed;

public class ActionItem {
	String label;
	String type;
	String value;
	String target;
	String param;
	String text;
	String title;
	String command;
	MediaEntry media;
	MessageField[] fields;

	public ActionItem() {
	}

	public ActionItem(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getTarget() {
		return target;
	}

	public String getParam() {
		return param;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public String getCommand() {
		return command;
	}

	public MediaEntry getMedia() {
		return media;
	}

	public MessageField[] getFields() {
		return fields;
	}
}
