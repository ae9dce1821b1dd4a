/*
 * A whole number, such as the $ObjectID the resolver gives the root system.
 */
package jaltalio;

public class IntValue extends Value {

	private final int value;

	public IntValue(int value) {
		this.value = value;
	}

	@Override
	public String asString() {
		return Integer.toString(value);
	}
}
