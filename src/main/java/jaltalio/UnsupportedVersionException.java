/*
 * Thrown when a model's release label names no known Release.
 */
package jaltalio;

public class UnsupportedVersionException extends ModelReadException {

	public UnsupportedVersionException(String label) {
		super("Unsupported release: " + label);
	}
}
