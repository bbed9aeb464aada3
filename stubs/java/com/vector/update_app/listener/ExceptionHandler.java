package com.vector.update_app.listener;

/**
 * Stand-in for the update_app library's ExceptionHandler: gets the errors of an update check or
 * download.
 */
public interface ExceptionHandler {

    void onException(Exception e);
}
