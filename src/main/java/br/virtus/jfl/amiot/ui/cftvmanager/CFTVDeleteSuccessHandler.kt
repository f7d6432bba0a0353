package br.virtus.jfl.amiot.ui.cftvmanager

/**
 * Reloads the list from the server: the cached list still holds the removed device, and the
 * server reload also drops its DynamoDB entry. The Boolean result is ignored.
 */
class CFTVDeleteSuccessHandler(
    private val fragment: CFTVListFragment
) : Function1<Boolean, Unit> {

    override fun invoke(p1: Boolean) {
        fragment.fetchCFTVDeviceList(true)
    }
}
