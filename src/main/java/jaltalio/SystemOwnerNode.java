/*
 * A node that holds its System child apart from its other children, so that the resolver can
 * replace it with the system parsed from the part its Ref points to; getChildren lists it last.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

public class SystemOwnerNode extends ModelNode {

	SystemRefNode system;

	public SystemOwnerNode(String tag) {
		super(tag);
	}

	@Override
	public void add(ModelNode child) {
		if (child instanceof SystemRefNode s) {
			system = s;
		} else {
			super.add(child);
		}
	}

	@Override
	public List<ModelNode> getChildren() {
		List<ModelNode> all = new ArrayList<>(super.getChildren());
		if (system != null) {
			all.add(system);
		}
		return all;
	}
}
