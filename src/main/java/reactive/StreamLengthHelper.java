package reactive;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import subscription.Subscription2;

/** An observer of the connection manager's intent subjects. */
public interface StreamLengthHelper extends Observer<Object> {

    void onSubscribe(Subscription2 subscription);

    @Override
    default void onSubscribe(Disposable disposable) {
        onSubscribe(disposable instanceof Subscription2 ? (Subscription2) disposable : Subscription2.of(disposable));
    }
}
