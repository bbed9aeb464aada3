/*
 * Every screen view can show and hide a loading indicator through these two methods.
 */
package com.company.basesdk.ui.view.mvp;

/**
 * The view side of a screen's contract.
 */
public interface MvpView {
    void showLoading();

    void hideLoading();
}
