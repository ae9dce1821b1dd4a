/*
 * Tells numbers from other text for ValueParser.
 */
package jaltalio;

class NumberUtils {

	/**
	 * Returns when the text is a number, e.g. "2", "-0.5" or "1e3", and throws
	 * NumberFormatException when it is not.
	 */
	static void validate(String text) {
		Double.parseDouble(text);
	}
}
