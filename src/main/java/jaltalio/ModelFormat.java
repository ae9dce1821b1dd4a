/*
 * The model file formats a ModelSource can read.
 */
package jaltalio;

public enum ModelFormat {
	SLX
}
