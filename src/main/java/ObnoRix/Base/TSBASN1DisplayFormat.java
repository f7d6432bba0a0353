/*
 * Empty class with no fields or methods; only its type is usable.
 */
package ObnoRix.Base;

public class TSBASN1DisplayFormat {
}
