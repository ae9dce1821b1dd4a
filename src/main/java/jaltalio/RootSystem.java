/*
 * The ConfigSetInfo element: its Name is that of the active config set, and its attributes make
 * up the active config set's spec.
 */
package jaltalio;

public class RootSystem extends ModelNode {

	public RootSystem(String tag) {
		super(tag);
	}

	public String getName() {
		return getAttributes().getValue("Name");
	}

	public AttributeList getAttributeList() {
		return getAttributes();
	}
}
