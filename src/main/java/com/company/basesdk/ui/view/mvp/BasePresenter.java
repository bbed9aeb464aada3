/*
 * Generic presenter base that keeps the model and view handed to its constructor in protected
 * fields for subclasses.
 */
package com.company.basesdk.ui.view.mvp;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;

/**
 * Holds a screen's model and view. onStart runs once, when the presenter is made.
 */
public class BasePresenter<M extends MvpModel, V extends MvpView> {
    protected M mModel;
    protected V mRootView;

    public BasePresenter(M model, V rootView) {
        this.mModel = model;
        this.mRootView = rootView;
        // Runs during construction, after both fields are set, so an override of onStart sees them
        // but not fields that its own subclass sets later.
        onStart();
    }

    /**
     * Lets the model observe the view's lifecycle when both take part in one.
     */
    public void onStart() {
        if (mRootView instanceof LifecycleOwner && mModel instanceof LifecycleObserver) {
            ((LifecycleOwner) mRootView).getLifecycle().addObserver((LifecycleObserver) mModel);
        }
    }
}
