/*
 * Handler of one parsed element. It keeps the element's attributes and child handlers, hands
 * itself to its parent when its end tag is read, and builds its node once, on the first get; the
 * element's tag decides the node's type.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

public class ElementHandler implements NodeHandler {

	private final NodeHandler parent;

	private final Value tag;

	private final Attributes attributes = new Attributes();

	private final List<NodeHandler> children = new ArrayList<>();

	private ModelNode node;

	/**
	 * The line and start position are where the element was read; the node does not keep them.
	 */
	public ElementHandler(NodeHandler parent, Value tag, int line, int startPos) {
		this.parent = parent;
		this.tag = tag;
	}

	@Override
	public void add(NodeHandler child) {
		children.add(child);
	}

	@Override
	public void flush() {
		parent.add(this);
	}

	/**
	 * Every call gives the same node, so the resolver and handlersById see one instance.
	 */
	@Override
	public ModelNode get() {
		if (node == null) {
			node = create();
			for (Attribute a : attributes.getItems()) {
				node.getAttributes().add(a);
			}
			for (NodeHandler child : children) {
				node.add(child.get());
			}
			if (node instanceof ReferencesNode r) {
				r.collectRefs();
			}
		}
		return node;
	}

	private ModelNode create() {
		String name = tag.asString();
		return switch (name) {
		case "Model", "Library", "Subsystem" -> new SystemPartNode(name);
		case "System" -> new SystemRefNode(name);
		case "Block" -> new BlockNode(name);
		case "Stateflow" -> new ReferencesNode(name);
		case "chart" -> new ChildRef(name);
		case "ConfigSet" -> new ConfigSetNode(name);
		case "ConfigSetInfo" -> new RootSystem(name);
		// config set objects stand only under a ConfigSet element
		case "Object" -> switch (String.valueOf(attributes.getValue("$ClassName"))) {
			case "Simulink.ConfigSet" -> new ArrayConfigSetNode(name);
			case "Simulink.ConfigSetRef" -> new RefConfigSetNode(name);
			default -> new ModelNode(name);
			};
		default -> new ModelNode(name);
		};
	}

	@Override
	public int getFormatVersion() {
		return parent.getFormatVersion();
	}

	@Override
	public void onAttribute(Attribute a) {
		attributes.add(a);
	}

	@Override
	public String[] getTags() {
		return new String[0];
	}
}
