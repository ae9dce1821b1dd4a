/*
 * A node whose children list the resolver attaches to the root; no SLX element makes one, since
 * Children is a skipped tag.
 */
package jaltalio;

public class ChildrenNode extends ModelNode {

	ChildList children = new ChildList();

	public ChildrenNode(String tag) {
		super(tag);
	}
}
