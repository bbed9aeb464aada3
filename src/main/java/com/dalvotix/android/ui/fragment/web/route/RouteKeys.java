/*
 * Enum of the argument keys a web page is opened with; URL is the only one.
 */
package com.dalvotix.android.ui.fragment.web.route;

/**
 * Keys of the arguments a web page is opened with.
 */
public enum RouteKeys {
    URL
}
