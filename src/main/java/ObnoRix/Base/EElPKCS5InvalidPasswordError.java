/*
 * EObnoRixError subtype with only the implicit no-argument constructor; no message is given here.
 */
package ObnoRix.Base;

public class EElPKCS5InvalidPasswordError extends EObnoRixError {
}
