/*
 * Empty class; instances carry no fields and offer no methods.
 */
package ObnoRix.Base;

public class NextStateVars {
}
