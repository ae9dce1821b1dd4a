/*
 * A ConfigSet element; its config set children are gathered by the resolver.
 */
package jaltalio;

public class ConfigSetNode extends ModelNode {

	public ConfigSetNode(String tag) {
		super(tag);
	}
}
