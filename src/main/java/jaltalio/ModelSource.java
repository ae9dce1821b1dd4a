/*
 * A model file that can be parsed into a Model.
 */
package jaltalio;

public interface ModelSource {

	Model parse();

	String getVersion();

	void close();

	ModelFormat getFormat();

	boolean isHarnessPresent();
}
