/*
 * A node numbered from one counter shared by all identified nodes; SlxModelReader resets it before
 * the config set parts, so their first object is numbered 1.
 */
package jaltalio;

public class IdentifiedNode extends ModelNode {

	private static int count = 0;

	private final int id = ++count;

	public IdentifiedNode(String tag) {
		super(tag);
	}

	public int getId() {
		return id;
	}

	static void reset() {
		count = 0;
	}
}
