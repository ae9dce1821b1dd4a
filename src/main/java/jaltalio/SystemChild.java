/*
 * A child of a system that may hold a system of its own, e.g. a SubSystem block.
 */
package jaltalio;

public interface SystemChild {

	/**
	 * The node of its System child, or null.
	 */
	SystemRefNode getSystem();

	void setSystem(SystemRefNode system);
}
