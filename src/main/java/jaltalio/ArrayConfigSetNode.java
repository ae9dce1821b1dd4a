/*
 * An Object of class Simulink.ConfigSet: a config set held in the model.
 */
package jaltalio;

public class ArrayConfigSetNode extends IdentifiedNode implements ConfigSetChild {

	public ArrayConfigSetNode(String tag) {
		super(tag);
	}
}
