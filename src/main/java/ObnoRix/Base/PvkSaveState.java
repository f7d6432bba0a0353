/*
 * Empty class; nothing is declared inside it.
 */
package ObnoRix.Base;

public class PvkSaveState {
}
