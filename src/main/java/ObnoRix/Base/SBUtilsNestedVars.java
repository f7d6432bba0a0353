/*
 * Declares no fields, methods or constructors; its instances carry no state.
 */
package ObnoRix.Base;

public class SBUtilsNestedVars {
}
