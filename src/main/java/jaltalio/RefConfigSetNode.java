/*
 * An Object of class Simulink.ConfigSetRef: a reference to a config set held elsewhere.
 */
package jaltalio;

public class RefConfigSetNode extends IdentifiedNode implements ConfigSetChild {

	public RefConfigSetNode(String tag) {
		super(tag);
	}
}
