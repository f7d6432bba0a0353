package kotlinx.coroutines

/** The shared dispatchers: a is the default (CPU) pool, b the IO pool. */
object p0_2 {
    @JvmField
    val a: CoroutineDispatcher = Dispatchers.Default

    @JvmField
    val b: CoroutineDispatcher = Dispatchers.IO
}
