package g5

typealias b_2 = io.reactivex.disposables.Disposable
