package kotlinx.coroutines

typealias w1_2 = Job
