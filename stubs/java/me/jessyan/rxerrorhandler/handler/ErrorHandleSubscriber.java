// Stand-in for RxErrorHandler (me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber): an
// Observer whose onError goes to the RxErrorHandler's listener; subclasses write onNext.
package me.jessyan.rxerrorhandler.handler;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public abstract class ErrorHandleSubscriber<T> implements Observer<T> {
    private final RxErrorHandler handler;

    public ErrorHandleSubscriber(RxErrorHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable t) {
        handler.handleError(t);
    }
}
