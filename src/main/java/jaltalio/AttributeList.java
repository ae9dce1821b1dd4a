/*
 * The attributes of a node in the order they were added.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

public class AttributeList {

	private final List<Attribute> items = new ArrayList<>();

	public void add(Attribute a) {
		items.add(a);
	}

	public List<Attribute> getItems() {
		return items;
	}
}
