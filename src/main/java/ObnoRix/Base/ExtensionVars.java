/*
 * Empty class with no fields or methods, so instances hold no state.
 */
package ObnoRix.Base;

public class ExtensionVars {
}
