package com.app.yinmeiprint.callback;

/**
 * Has one abstract method, so a lambda or method reference can implement it.
 */
public interface StringCallback2 {
    void accept(String arg);
}
