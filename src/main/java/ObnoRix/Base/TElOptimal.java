/*
 * An empty class with no fields or methods.
 */
package ObnoRix.Base;

public class TElOptimal {
}
