/*
 * Carries one int result code, and value stays public and settable after construction.
 */
package com.app.yinmeiprint.printer.event;

/**
 * Outcome of a USB connect, posted on EventBus with the same codes as IntHolder (292 failed, 293
 * already connected, 294 not configured, 352 found, 353 no printer type).
 */
public class ConnectEvent {
    /**
     * Holds one of the codes listed above.
     */
    public int value;

    public ConnectEvent(int value) {
        this.value = value;
    }
}
