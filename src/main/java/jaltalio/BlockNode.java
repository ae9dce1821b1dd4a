/*
 * A Block element; a SubSystem block holds a System child that points at another system part.
 */
package jaltalio;

public class BlockNode extends SystemOwnerNode implements SystemChild {

	public BlockNode(String tag) {
		super(tag);
	}

	@Override
	public SystemRefNode getSystem() {
		return system;
	}

	@Override
	public void setSystem(SystemRefNode system) {
		this.system = system;
	}
}
