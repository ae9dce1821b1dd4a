/*
 * What SlxModelReader reads a package into: the encoding it detected and the root node under which
 * every part is filed. toString prints each node indented under its parent.
 */
package jaltalio;

import java.nio.charset.Charset;

public class Model {

	/**
	 * The reader knows one SLX layout, so every model and part has the same format version.
	 */
	private static final int FORMAT_VERSION = 1;

	private final Charset encoding;

	private final RootNode rootNode = new RootNode();

	public Model(Charset encoding) {
		this.encoding = encoding;
	}

	public RootNode getRootNode() {
		return rootNode;
	}

	/**
	 * Files the node under the root.
	 */
	public void add(ModelNode node, int formatVersion) {
		rootNode.add(node);
	}

	public int getFormatVersion() {
		return FORMAT_VERSION;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Model (encoding " + encoding + ")\n");
		append(sb, rootNode, 1);
		return sb.toString();
	}

	private static void append(StringBuilder sb, ModelNode node, int depth) {
		sb.append("\t".repeat(depth)).append(node).append('\n');
		for (ModelNode child : node.getChildren()) {
			append(sb, child, depth + 1);
		}
	}
}
