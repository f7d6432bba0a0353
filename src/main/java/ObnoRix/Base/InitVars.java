/*
 * Empty class with no fields and no methods, so instances hold no state.
 */
package ObnoRix.Base;

public class InitVars {
}
