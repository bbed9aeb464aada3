/*
 * Stream helper tied to the view lifecycle: bindLifecycle returns a transformer that completes an
 * Observable once its view's lifecycle reaches ON_DESTROY.
 */
package com.company.basesdk.utils;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import com.company.basesdk.ui.view.mvp.MvpView;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public final class RxUtils {
    private RxUtils() {
    }

    /**
     * Ends the stream when the view (an activity or fragment) is destroyed, so no result reaches
     * a dead view. A view without a lifecycle passes the stream on unchanged.
     */
    public static <T> ObservableTransformer<T, T> bindLifecycle(MvpView view) {
        if (!(view instanceof LifecycleOwner)) {
            return upstream -> upstream;
        }
        Lifecycle lifecycle = ((LifecycleOwner) view).getLifecycle();
        // Each subscription adds its own observer, which fires only on ON_DESTROY. setCancellable
        // removes that observer once takeUntil disposes this stream, so stale observers do not
        // keep the view.
        Observable<Object> destroyed = Observable.create(emitter -> {
            GenericLifecycleObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    emitter.onNext(event);
                }
            };
            lifecycle.addObserver(observer);
            emitter.setCancellable(() -> lifecycle.removeObserver(observer));
        });
        // takeUntil completes the upstream and disposes it as soon as destroyed emits.
        return upstream -> upstream.takeUntil(destroyed);
    }
}
