package kotlinx.coroutines

typealias o1_2 = MainCoroutineDispatcher
