/*
 * Creates the attributes that SlxModelReader hands to its node handlers.
 */
package jaltalio;

public class AttributeFactory {

	/**
	 * The owner receives the attribute afterwards; it does not change what is created.
	 */
	public Attribute create(NodeHandler owner, Value key, Value value, int startPos, int line, int col) {
		return new Attribute(key, value, startPos, line, col);
	}
}
