/*
 * Runnable that either asks the fragment to request location activation (mode 0) or refreshes its
 * adapter's data.
 */
package br.virtus.jfl.amiot.ui.tabfragment.alarm

class AlarmFragmentTask(
        private val fragment: TabAlarmFragment,
        private val mode: Int) : Runnable {
    override fun run() {
        when(mode) {
            // Any mode other than 0 takes the refresh branch; while the fragment has no adapter,
            // that branch does nothing.
            0 -> fragment.requestLocationActivation()
            else -> fragment.adapter?.notifyDataSetChanged()
        }
    }
}
