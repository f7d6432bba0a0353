/*
 * Empty class with no fields or methods declared at all.
 */
package ObnoRix.Base;

public class LoadKeyFromBufferPKCS15Vars {
}
