/*
 * Runs one of two deferred tasks against a fragment. Action 0 reloads the partition view model
 * only when shouldReload is set. Any other action requests location activation.
 */
package br.virtus.jfl.amiot.ui.tabfragment.partition

class PartitionFragmentRunnable(val fragment: TabPartitionFragment, val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                if (fragment.partitionViewModel.shouldReload) {
                    fragment.partitionViewModel.reload()
                }
            }
            else -> {
                fragment.requestLocationActivation()
            }
        }
    }

}
