package br.virtus.jfl.amiot.ui.cftvplayer

import kotlin.jvm.internal.FunctionReferenceImpl

// Reference to PagesManager.onBindPageItems: runs the pending callback registered
// for the page's number and, when autoScroll is on, removes it afterwards.
internal class PageItemsBinder(pagesManager: PagesManager) :
    FunctionReferenceImpl(
        1,
        pagesManager,
        PagesManager::class.java,
        "onBindPageItems",
        "onBindPageItems(Lbr/virtus/jfl/amiot/ui/cftvplayer/Page;)V",
        0
    ),
    (PageViews) -> Unit {
    /**
     * A page number with no registered callback does nothing.
     */
    override fun invoke(p1: PageViews) {
        (receiver as PagesManager).run {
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
