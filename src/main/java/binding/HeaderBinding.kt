package binding

/**
 * The sticky date header of the notification list: its text view and the row that holds it.
 */
typealias HeaderBinding = app.binding.IndexedViewBinding
