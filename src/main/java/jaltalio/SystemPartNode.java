/*
 * A Model, Library or Subsystem element; its system is the root system of the block diagram.
 */
package jaltalio;

public class SystemPartNode extends SystemOwnerNode {

	public SystemPartNode(String tag) {
		super(tag);
	}
}
