/*
 * One key and value of a node, with the position numbers it was read at.
 */
package jaltalio;

public class Attribute {

	private final Value key;

	private final Value value;

	private final int startPos;

	private final int line;

	private final int col;

	public Attribute(Value key, Value value, int startPos, int line, int col) {
		this.key = key;
		this.value = value;
		this.startPos = startPos;
		this.line = line;
		this.col = col;
	}

	public Value getKey() {
		return key;
	}

	public Value getValue() {
		return value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
