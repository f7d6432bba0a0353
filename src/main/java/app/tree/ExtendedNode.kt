/*
 * Declares a node interface extending BaseNode, with a nested Node subtype.
 */
package app.tree

interface ExtendedNode: BaseNode {

	interface Node: BaseNode
}
