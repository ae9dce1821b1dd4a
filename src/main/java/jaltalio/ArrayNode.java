/*
 * A node built from an ObjectSpec, such as the ConfigurationSets array.
 */
package jaltalio;

public class ArrayNode extends ModelNode {

	public ArrayNode(ObjectSpec spec) {
		super(spec.type());
		for (Object a : spec.attributes()) {
			getAttributes().add((Attribute) a);
		}
		for (Object child : spec.children()) {
			add((ModelNode) child);
		}
	}
}
