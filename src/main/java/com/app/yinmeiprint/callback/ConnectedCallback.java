/*
 * A stateless callback type whose only data is the address string.
 */
package com.app.yinmeiprint.callback;

/**
 * Gets the printer's address once the Wi-Fi connect succeeds or the printer is already connected.
 * Has one abstract method, so a lambda or method reference can implement it.
 */
public interface ConnectedCallback {
    /**
     * Takes the address as a plain string; the interface itself checks nothing about it.
     */
    void accept(String address);
}
