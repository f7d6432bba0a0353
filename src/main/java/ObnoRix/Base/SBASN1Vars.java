/*
 * Empty public class in ObnoRix.Base; it declares no fields or methods.
 */
package ObnoRix.Base;

public class SBASN1Vars {
}
