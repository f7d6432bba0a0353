/*
 * Empty public class with no fields, methods or constructors.
 */
package ObnoRix.Base;

public class StrToOIDNestedVars {
}
