// Stand-in for AndroidEventBus (org.simple.eventbus.ThreadMode): the thread a subscriber runs on.
package org.simple.eventbus;

public enum ThreadMode {
    /** On the main thread. */
    MAIN,
    /** On the thread that posts. */
    POST,
    /** On a background thread. */
    ASYNC
}
