/*
 * Orders string pairs by their first element in natural string order and ignores the second.
 */
package br.virtus.amiot.utils

class PairFirstComparator : Comparator<Pair<String, String>> {
    override fun compare(lhs: Pair<String, String>, rhs: Pair<String, String>): Int {
        return compareValues(lhs.first, rhs.first)
    }
}
