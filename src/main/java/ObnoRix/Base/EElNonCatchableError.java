/*
 * EObnoRixError subtype with no declared constructor, so only the implicit no-argument one exists.
 */
package ObnoRix.Base;

public class EElNonCatchableError extends EObnoRixError {
}
