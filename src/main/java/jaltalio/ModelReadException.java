/*
 * Thrown when a model file cannot be read.
 */
package jaltalio;

public class ModelReadException extends RuntimeException {

	public ModelReadException(String message) {
		super(message);
	}

	public ModelReadException(String message, Throwable cause) {
		super(message, cause);
	}
}
