/*
 * Lives in the same package as BaseMvpFragment, which lets it write the protected mPresenter field
 * from outside the class hierarchy.
 */
package com.company.basesdk.ui.view.mvpview;

import com.company.basesdk.ui.view.mvp.BasePresenter;

/**
 * Sets a fragment's presenter; the screen components call it.
 */
public final class MvpFragmentInjector {
    private MvpFragmentInjector() {
    }

    public static <P extends BasePresenter> void injectPresenter(BaseMvpFragment<P> fragment, P presenter) {
        fragment.mPresenter = presenter;
    }
}
