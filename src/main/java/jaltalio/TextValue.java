/*
 * A text value the resolver sets itself, e.g. the PropName of the ConfigurationSets array.
 */
package jaltalio;

public class TextValue extends ScalarValue {

	public TextValue(String text) {
		super(text);
	}
}
