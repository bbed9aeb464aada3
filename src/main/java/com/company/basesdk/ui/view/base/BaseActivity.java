/*
 * Runs a fixed setup order on create and undoes it in reverse on destroy. Subclasses supply only
 * the layout id and two init hooks, which run after the views are bound and the EventBus
 * subscription exists.
 */
package com.company.basesdk.ui.view.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.company.basesdk.manager.AppManager;

import org.simple.eventbus.EventBus;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * An activity showing its layout with bound views and receiving its EventBus events from create
 * to destroy. AppManager knows it while it runs.
 */
public abstract class BaseActivity extends FragmentActivity {
    private Unbinder unbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // The layout must be set before ButterKnife binds, or the bound fields find no views.
        setContentView(getLayoutResId());
        unbinder = ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching an activity that is gone.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        AppManager.getAppManager().removeActivity(this);
    }

    public abstract int getLayoutResId();

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);
}
