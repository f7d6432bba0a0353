package br.virtus.jfl.amiot.ui.tabfragment.association

class NumericStringComparator : Comparator<String> {

    /**
     * Compares as integers, so "10" sorts after "9"; a non-numeric string throws.
     */
    override fun compare(o: String, o1: String) : Int = compareValues(o.toInt(), o1.toInt())
}
