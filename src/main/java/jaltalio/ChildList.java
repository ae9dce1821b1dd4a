/*
 * A list of child nodes that the resolver can swap, e.g. chart refs for the charts they point to.
 */
package jaltalio;

import java.util.List;

public class ChildList extends ModelNode {

	public ChildList() {
		super("Children");
	}

	/**
	 * Raw, so that the resolver can take the refs as a collection of ChildRef.
	 */
	@Override
	public List getChildren() {
		return children;
	}

	public void setChildren(List children) {
		this.children = children;
	}
}
