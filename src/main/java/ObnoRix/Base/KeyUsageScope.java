/*
 * Empty class that declares no fields or methods.
 */
package ObnoRix.Base;

public class KeyUsageScope {
}
