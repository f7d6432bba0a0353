package br.virtus.jfl.amiot.ui.cftvplayer

// Reference to PagesManager.onBindPageItems: runs the pending callback registered
// for the page's number and, when autoScroll is on, removes it afterwards.
internal class PageItemsBinder(private val receiver: PagesManager) :
    (PageViews) -> Unit {
    /**
     * A page number with no registered callback does nothing.
     */
    override fun invoke(p1: PageViews) {
        receiver.run {
            val number = p1.number
            pendingCallbacks[number]?.invoke(p1)

            if (autoScroll) {
                // With autoScroll off, the callback stays registered and runs again on every bind
                // of that page number.
                pendingCallbacks.remove(number)
            }
        }
    }
}
