/*
 * Holds one int in a public field that callers can change in place.
 */
package com.app.yinmeiprint.printer;

public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
