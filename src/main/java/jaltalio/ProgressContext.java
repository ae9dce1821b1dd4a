/*
 * The progress of a task as the part of it that is done; a child context stands for a share of its
 * parent's work and adds that share to the parent when it finishes.
 */
package jaltalio;

public class ProgressContext {

	private final ProgressContext parent;

	private final double share;

	private double done;

	public ProgressContext() {
		this(null, 1);
	}

	private ProgressContext(ProgressContext parent, double share) {
		this.parent = parent;
		this.share = share;
	}

	public ProgressContext startTask(double share) {
		return new ProgressContext(this, share);
	}

	public void finish() {
		if (parent != null) {
			parent.done += share;
		}
	}
}
