/*
 * Declares two no-argument callbacks, one for a start and one for a finish.
 */
package com.dalvotix.android.ui.fragment.web;

public interface WebStateListener {

    void onStarted();

    void onFinished();
}
