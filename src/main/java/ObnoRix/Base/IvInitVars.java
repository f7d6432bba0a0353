/*
 * Empty class that declares nothing; an instance carries no data.
 */
package ObnoRix.Base;

public class IvInitVars {
}
