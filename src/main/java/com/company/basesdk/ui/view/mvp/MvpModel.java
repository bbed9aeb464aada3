package com.company.basesdk.ui.view.mvp;

/**
 * The model side of a screen's contract.
 */
public interface MvpModel {
}
