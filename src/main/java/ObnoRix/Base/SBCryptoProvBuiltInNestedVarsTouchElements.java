/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package ObnoRix.Base;

public class SBCryptoProvBuiltInNestedVarsTouchElements {
}
