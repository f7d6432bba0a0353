/*
 * Empty class with no members; instances hold nothing.
 */
package ObnoRix.Base;

public class JoinPathsContext {
}
