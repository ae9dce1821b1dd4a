/*
 * Thrown when a model's character encoding cannot be found or is not known.
 */
package jaltalio;

public class EncodingException extends ModelReadException {

	public EncodingException(String message) {
		super(message);
	}

	public EncodingException(String message, Throwable cause) {
		super(message, cause);
	}
}
