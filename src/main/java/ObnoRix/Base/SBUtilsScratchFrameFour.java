/*
 * An empty public class: no fields, no methods, no state.
 */
package ObnoRix.Base;

public class SBUtilsScratchFrameFour {
}
