/*
 * The entries of a bracketed numeric list, kept as given, e.g. "[1 2; 3]" holds "1", "2;" and "3"
 * and reads back as the same text.
 */
package jaltalio;

import java.util.ArrayList;
import java.util.List;

public class ListValue extends Value {

	private final List<String> entries = new ArrayList<>();

	public void add(String entry) {
		entries.add(entry);
	}

	@Override
	public String asString() {
		return "[" + String.join(" ", entries) + "]";
	}
}
