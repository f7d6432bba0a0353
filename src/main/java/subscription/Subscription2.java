package subscription;

import io.reactivex.disposables.Disposable;

/** The handle an observer gets when it is subscribed to a connection subject. */
public interface Subscription2 extends Disposable {

    static Subscription2 of(final Disposable disposable) {
        return new Subscription2() {
            @Override
            public void dispose() {
                disposable.dispose();
            }

            @Override
            public boolean isDisposed() {
                return disposable.isDisposed();
            }

            @Override
            public String toString() {
                return String.valueOf(disposable);
            }
        };
    }
}
