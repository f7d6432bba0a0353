package player

// Callbacks that DispatchRunnable hands a player index to.
object PlayerCallbacks {
    fun interface IndexCallback {
        fun onIndex(index: Int)

        companion object {
            fun onIndex(callback: IndexCallback, index: Int) = callback.onIndex(index)
        }
    }
}
