/*
 * What an array or config set object is made of: its type, class names, attributes and children;
 * the numbers are its start position, line and dimension.
 */
package jaltalio;

import java.util.List;

public record ObjectSpec(String type, String[] classNames, List attributes, List children, int startPos, int line, int dimension) {
}
