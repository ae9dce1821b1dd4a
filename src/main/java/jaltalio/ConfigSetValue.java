/*
 * The active config set as a value: the spec made from the config set info's attributes.
 */
package jaltalio;

import java.util.Arrays;

public class ConfigSetValue extends Value implements ActiveConfigSet {

	private final ObjectSpec spec;

	public ConfigSetValue(ObjectSpec spec) {
		this.spec = spec;
	}

	@Override
	public String asString() {
		return spec.type() + " " + Arrays.toString(spec.classNames()) + " " + spec.attributes();
	}
}
