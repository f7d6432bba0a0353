package kotlinx.coroutines.internal

typealias e_2 = kotlinx.coroutines.CoroutineScope
