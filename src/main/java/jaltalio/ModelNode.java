/*
 * One element of the model: its tag, its attributes and its child nodes.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

public class ModelNode {

	private final String tag;

	private final Attributes attributes = new Attributes();

	List<ModelNode> children = new ArrayList<>();

	public ModelNode(String tag) {
		this.tag = tag;
	}

	public Attributes getAttributes() {
		return attributes;
	}

	/**
	 * The attribute with that key, or null.
	 */
	public Attribute getAttribute(String name) {
		return attributes.get(name);
	}

	public List<ModelNode> getChildren() {
		return children;
	}

	public void add(ModelNode child) {
		children.add(child);
	}

	@Override
	public String toString() {
		return tag + " " + attributes.getItems();
	}
}
