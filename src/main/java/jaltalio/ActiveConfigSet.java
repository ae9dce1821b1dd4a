/*
 * The config set that the model names as active.
 */
package jaltalio;

public interface ActiveConfigSet {
}
