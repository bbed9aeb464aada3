/*
 * Receives the outcome of a printer connection attempt as true or false.
 */
package com.app.beiyangprint.callback;

public interface ConnectionCallback {

    public void onConnectionBack(boolean state);
}
