/*
 * Mutable box that lets a method replace the conversion table its caller holds.
 */
package ObnoRix.Base;

public class TPlConversionTableRef {
	public TPlConversionTable Value = new TPlConversionTable();
}
