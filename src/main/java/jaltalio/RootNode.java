/*
 * The root of a Model: it holds the parsed parts, the package properties as attributes, and the
 * active config set, which its toString shows.
 */
package jaltalio;

public class RootNode extends ModelNode {

	private ActiveConfigSet activeConfigSet;

	public RootNode() {
		super("root");
	}

	/**
	 * Adds the ConfigurationSets array and keeps the active config set, which may be null.
	 */
	public void add(ModelNode configurationSets, ActiveConfigSet activeConfigSet) {
		add(configurationSets);
		this.activeConfigSet = activeConfigSet;
	}

	@Override
	public String toString() {
		return super.toString() + " active config set: " + activeConfigSet;
	}
}
