/*
 * Adds a list payload to BaseResult's code and message, returned as held.
 */
package com.dalvotix.android.http.entity;

import java.util.ArrayList;

/**
 * A backend answer carrying a list in data.
 */
public class ListResult<T> extends BaseResult {
    private ArrayList<T> data;

    public ArrayList<T> getData() {
        return data;
    }
}
