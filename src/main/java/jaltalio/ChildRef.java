/*
 * A Stateflow chart: a reference with a Ref in the Stateflow part, or the chart of a chart part.
 */
package jaltalio;

public class ChildRef extends ModelNode {

	public ChildRef(String tag) {
		super(tag);
	}
}
