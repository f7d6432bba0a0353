/*
 * Empty class; it has no state and no behaviour.
 */
package ObnoRix.Base;

public class KeyWriteContext {
}
