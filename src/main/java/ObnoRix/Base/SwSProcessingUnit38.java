/*
 * Adds nothing to TElSwSBaseProcessingUnit; all behaviour comes from the base class.
 */
package ObnoRix.Base;

public class SwSProcessingUnit38 extends TElSwSBaseProcessingUnit {
}
