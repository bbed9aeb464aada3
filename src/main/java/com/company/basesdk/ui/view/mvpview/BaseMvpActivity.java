/*
 * Puts injection ahead of the base setup, so the presenter exists before any init hook runs.
 */
package com.company.basesdk.ui.view.mvpview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.company.basesdk.base.App;
import com.company.basesdk.di.component.AppComponent;
import com.company.basesdk.ui.view.base.BaseActivity;
import com.company.basesdk.ui.view.mvp.BasePresenter;

/**
 * A BaseActivity with a presenter: its component is set up from the Application's AppComponent
 * first, and injects mPresenter through MvpViewInjector.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity {
    protected P mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so mPresenter is set by the time BaseActivity calls initView
        // and initData. The Application must implement App, or this cast throws
        // ClassCastException.
        setupActivityComponent(((App) getApplication()).getAppComponent());
        super.onCreate(savedInstanceState);
    }

    public abstract void setupActivityComponent(@NonNull AppComponent appComponent);
}
