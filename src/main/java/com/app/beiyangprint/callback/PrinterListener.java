/*
 * Empty interface with no methods, passed to printText.
 */
package com.app.beiyangprint.callback;

public interface PrinterListener {
}
