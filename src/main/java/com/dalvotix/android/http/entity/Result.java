/*
 * Adds one payload of type T to BaseResult's code and message, returned as held.
 */
package com.dalvotix.android.http.entity;

/**
 * A backend answer carrying one object in data; data is null when the backend sends none.
 */
public class Result<T> extends BaseResult {
    private T data;

    public T getData() {
        return data;
    }
}
