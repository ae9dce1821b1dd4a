/*
 * A node's attribute list with look-up by key; when a key was added twice, the first one counts.
 */
package jaltalio;

public class Attributes extends AttributeList {

	Attribute get(String name) {
		for (Attribute a : getItems()) {
			if (a.getKey().asString().equals(name)) {
				return a;
			}
		}
		return null;
	}

	/**
	 * The text of the attribute with that key, or null.
	 */
	public String getValue(String name) {
		Attribute a = get(name);
		return a == null ? null : a.getValue().asString();
	}
}
