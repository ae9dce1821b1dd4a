/*
 * The text of an attribute key or value as the reader parsed it; toString gives the same text, so
 * log lines and the printed model read well.
 */
package jaltalio;

public abstract class Value {

	public abstract String asString();

	@Override
	public String toString() {
		return asString();
	}
}
