/*
 * A System element: either a system with its own content, or a reference that carries only a Ref
 * to the system part it stands for.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

public class SystemRefNode extends ModelNode {

	private String ref;

	public SystemRefNode(String tag) {
		super(tag);
	}

	/**
	 * False while the node carries only a Ref attribute and no content of its own.
	 */
	public boolean isResolved() {
		return getAttribute("Ref") == null || getAttributes().getItems().size() > 1 || !getChildren().isEmpty();
	}

	/**
	 * The Ref set on a resolved system, or else the node's own Ref attribute.
	 */
	public String getRef() {
		return ref != null ? ref : getAttributes().getValue("Ref");
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	/**
	 * Its Block children.
	 */
	public List<SystemChild> getChildRefs() {
		List<SystemChild> blocks = new ArrayList<>();
		for (ModelNode child : getChildren()) {
			if (child instanceof SystemChild c) {
				blocks.add(c);
			}
		}
		return blocks;
	}
}
