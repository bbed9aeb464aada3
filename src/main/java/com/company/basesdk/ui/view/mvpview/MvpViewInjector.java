/*
 * Shares BaseMvpActivity's package, which is what lets it assign the protected mPresenter field
 * directly.
 */
package com.company.basesdk.ui.view.mvpview;

import com.company.basesdk.ui.view.mvp.BasePresenter;

/**
 * Sets an activity's presenter; the screen components call it.
 */
public final class MvpViewInjector {
    private MvpViewInjector() {
    }

    public static <P extends BasePresenter> void injectPresenter(BaseMvpActivity<P> activity, P presenter) {
        activity.mPresenter = presenter;
    }
}
