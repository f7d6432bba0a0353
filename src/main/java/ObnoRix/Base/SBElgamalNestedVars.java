/*
 * Declares an empty public class with no fields or methods.
 */
package ObnoRix.Base;

public class SBElgamalNestedVars {
}
