/*
 * Gives the Charset of an encoding name saved in a model.
 */
package jaltalio;

import java.nio.charset.Charset;

public class CharsetResolver {

	/**
	 * A name Java does not know throws EncodingException.
	 */
	public static Charset resolve(String name) {
		try {
			return Charset.forName(name);
		} catch (IllegalArgumentException e) {
			throw new EncodingException("Unknown encoding: " + name, e);
		}
	}
}
