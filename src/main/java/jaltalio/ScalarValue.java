/*
 * A single text value; ValueParser makes one for all text that is not a numeric list.
 */
package jaltalio;

public class ScalarValue extends Value {

	private final String text;

	public ScalarValue(String text) {
		this.text = text;
	}

	@Override
	public String asString() {
		return text;
	}
}
