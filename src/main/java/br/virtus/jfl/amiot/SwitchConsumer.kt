package br.virtus.jfl.amiot

/**
 * Consumer shared by several screens; [index] selects the call site it was created for.
 */
class SwitchConsumer(val index: Int, val callback: (Any?) -> Unit) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(o: Any?) {
        when (index) {
            0 -> callback(o) // AMApplication
            1 -> callback(o) // HolidayFragment
            2 -> callback(o) // HolidayListFragment
            3 -> callback(o) // TaskFragment
            else -> callback(o) // EditSoltaVoUserFragment
        }
    }
}
