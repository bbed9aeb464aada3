/*
 * Carries one int result code in a public, settable field.
 */
package com.app.yinmeiprint.printer.event;

/**
 * Outcome of a USB send, posted on EventBus with the same codes as IntHolder (296 failed).
 */
public class SendEvent {
    public int value;

    public SendEvent(int value) {
        this.value = value;
    }
}
