/*
 * Adds nothing to TElSwSBaseProcessingUnit; all behaviour comes from the base class.
 */
package ObnoRix.Base;

public class SwSProcessingUnit8 extends TElSwSBaseProcessingUnit {
}
