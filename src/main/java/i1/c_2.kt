package i1

import androidx.core.util.Pair

/** A pair of values (first, second). */
class c_2<F, S>(first: F, second: S) : Pair<F, S>(first, second)
