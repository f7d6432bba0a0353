package br.virtus.jfl.amiot.ui.tabfragment.association

class NumericStringComparator : Comparator<String> {
    override fun compare(o1: String?, o2: String?): Int {
        // All digits in the string are joined and compared as one number, e.g. "Cam 10" (10) sorts
        // after "Cam 2" (2), and "A1B2" reads as 12. Strings with no digits, or whose digits
        // overflow Int, sort after the numbered ones and keep their order among themselves.
        val number1 = o1?.filter { it.isDigit() }?.toIntOrNull()
        val number2 = o2?.filter { it.isDigit() }?.toIntOrNull()

        return nullsLast<Int>().compare(number1, number2)
    }
}
