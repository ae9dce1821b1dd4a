/*
 * A child of a ConfigSet element that can become the active config set.
 */
package jaltalio;

public interface ConfigSetChild {
}
