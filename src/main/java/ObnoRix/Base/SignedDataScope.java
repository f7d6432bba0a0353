/*
 * Declares nothing: no fields, methods or state of its own.
 */
package ObnoRix.Base;

public class SignedDataScope {
}
