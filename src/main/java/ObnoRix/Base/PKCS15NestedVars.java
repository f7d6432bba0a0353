package ObnoRix.Base;

/**
 * Empty class with no declared members or state.
 */
public class PKCS15NestedVars {
}
