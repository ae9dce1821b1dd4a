/*
 * An attribute keyed by a plain name, as the resolver adds them to config set nodes.
 */
package jaltalio;

public class ConfigAttribute extends Attribute {

	public ConfigAttribute(String name, Value value, int pos) {
		super(new TextValue(name), value, pos, 0, 0);
	}
}
