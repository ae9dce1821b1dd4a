/*
 * Model information that the resolver attaches to the root; no SLX element makes one, since
 * ModelInformation is a skipped tag.
 */
package jaltalio;

public class ModelInfoNode extends ModelNode {

	public ModelInfoNode(String tag) {
		super(tag);
	}
}
