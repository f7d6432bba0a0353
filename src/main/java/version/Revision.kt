/*
 * Revision holds no state: compareTo reports any two as equal, and DEFAULT_CODE is a static 0.
 */
package version

class Revision : Comparable<Revision> {

    override operator fun compareTo(next: Revision): Int {
        // No state to compare
        return 0
    }

    companion object {
        @JvmField
        val DEFAULT_CODE = 0
    }
}
