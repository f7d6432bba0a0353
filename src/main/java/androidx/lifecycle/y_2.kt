package androidx.lifecycle

typealias y_2<T> = MutableLiveData<T>
