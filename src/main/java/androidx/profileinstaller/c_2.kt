package androidx.profileinstaller

/** Profile installation callbacks. */
class c_2 {
    /** Receives a result code and its data. */
    fun interface c_3 {
        fun b(code: Int, data: Any?)
    }
}
