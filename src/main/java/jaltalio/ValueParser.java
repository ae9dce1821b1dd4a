/*
 * Turns attribute text into a Value: bracketed, space-separated numbers become a ListValue, and
 * all other text becomes a ScalarValue.
 */
package jaltalio;

public class ValueParser  {
	

	static Value parseValue(String text) {
		if(text == null || text.isEmpty()) {
			return new ScalarValue("");
		}
		// "[1 2; 3]" gives the entries "1", "2;" and "3", each checked after removing one trailing
		// comma or semicolon but stored unchanged; "[1 a]" returns the whole text as a scalar, and
		// "[]" gives an empty list.
		if(text.startsWith("[") && text.endsWith("]")) {
			boolean numeric = true;
			ListValue v = new ListValue();
			String stripped = text.substring(1, text.length() - 1);
			String[] split = stripped.split(" ");
			
			for(int i = 0; i < split.length; i++) {
				if(!split[i].isEmpty()) {
					String toAdd = split[i];
					// a bracketed value is a list only if every entry is numeric
					try {
						String trimmed = toAdd;
						if (toAdd.endsWith(",") || toAdd.endsWith(";"))
							trimmed = toAdd.substring(0, toAdd.length() -1);
						NumberUtils.validate(trimmed);
					}
					catch(NumberFormatException e) {
						numeric = false;
						
					}
					if(!numeric) {
						return new ScalarValue(text);
					}
				
					v.add(toAdd);
				}	
			}
			return v;
		}
		else {				
			return new ScalarValue(text);			
		}
	}
}
