/*
 * One field of a server-defined form (ComposeForm): its type (text, number, password, choices,
 * date...), label, the option labels shown and the values sent for them.
 */
package unnamed;

public class MessageField {
	public int type;
	public String label;
	public String[] options;
	public String[] values;
}
