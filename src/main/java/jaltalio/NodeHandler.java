/*
 * An entry of SlxModelReader's handler stack: it takes the attributes and child handlers of one
 * element, or of the whole package for the ReferenceResolver at the bottom.
 */
package jaltalio;

public interface NodeHandler {

	void add(NodeHandler node);

	/**
	 * Runs when the handler is popped from the stack.
	 */
	void flush();

	ModelNode get();

	int getFormatVersion();

	void onAttribute(Attribute a);

	String[] getTags();
}
