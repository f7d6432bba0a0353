/*
 * Gives player.ViewFinder a second name in the viewlookup package.
 */
package viewlookup

typealias ViewLookup = player.ViewFinder
