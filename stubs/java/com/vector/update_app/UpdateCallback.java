package com.vector.update_app;

/**
 * Stand-in for the update_app library's UpdateCallback: parseJson turns the server's answer into an
 * UpdateAppBean; onAfter runs once the request has come back, whatever its outcome.
 */
public abstract class UpdateCallback {

    /**
     * The library's UpdateCallback also has onBefore, hasNewApp and noNewApp.
     */
    protected abstract UpdateAppBean parseJson(String json);

    protected void onAfter() {
    }
}
