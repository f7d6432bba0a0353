package br.virtus.jfl.amiot.ui.cftvmanager

/**
 * Reloads the list without forcing a reload. The Boolean result is ignored.
 */
class CFTVDeleteSuccessHandler(
    private val fragment: CFTVListFragment
) : Function1<Boolean, Unit> {

    override fun invoke(p1: Boolean) {
        fragment.fetchCFTVDeviceList(false)
    }
}
