/*
 * Empty class with nothing declared; instances carry no state.
 */
package ObnoRix.Base;

public class HexStringDecodeState {
}
