/*
 * A Stateflow element. Its chart refs stand beneath it, under machine, since the Children element
 * around them is skipped; collectRefs gathers them into refs, which the resolver fills with the
 * charts they point to.
 */
package jaltalio;

public class ReferencesNode extends ModelNode {

	final ChildList refs = new ChildList();

	public ReferencesNode(String tag) {
		super(tag);
	}

	/**
	 * Runs once the children are added; refs is then listed as the last child.
	 */
	void collectRefs() {
		collect(this);
		add(refs);
	}

	private void collect(ModelNode node) {
		for (ModelNode child : node.getChildren()) {
			if (child instanceof ChildRef && child.getAttribute("Ref") != null) {
				refs.add(child);
			} else {
				collect(child);
			}
		}
	}
}
