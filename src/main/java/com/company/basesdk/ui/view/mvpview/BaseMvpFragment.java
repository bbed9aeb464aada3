/*
 * Adds component setup to BaseFragment's create step, so the presenter is ready before
 * onViewCreated calls the init hooks.
 */
package com.company.basesdk.ui.view.mvpview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.company.basesdk.base.App;
import com.company.basesdk.di.component.AppComponent;
import com.company.basesdk.ui.view.base.BaseFragment;
import com.company.basesdk.ui.view.mvp.BasePresenter;

/**
 * A BaseFragment with a presenter: its component is set up from the Application's AppComponent
 * on create, before the view exists, and injects mPresenter through MvpFragmentInjector.
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment {
    protected P mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has registered with EventBus. requireActivity throws
        // IllegalStateException if the fragment is not attached, and the Application must
        // implement App for the cast to succeed.
        setupComponent(((App) requireActivity().getApplication()).getAppComponent());
    }

    public abstract void setupComponent(@NonNull AppComponent appComponent);
}
