package f5

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * An RxJava Observer whose onSubscribe is a.
 */
interface h_2<T> : Observer<T> {
    fun a(d: Disposable)

    override fun onSubscribe(d: Disposable) = a(d)
}
