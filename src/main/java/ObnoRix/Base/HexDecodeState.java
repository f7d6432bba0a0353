/*
 * Empty class that declares no fields or methods at all.
 */
package ObnoRix.Base;

public class HexDecodeState {
}
