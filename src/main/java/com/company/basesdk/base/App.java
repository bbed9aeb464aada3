/*
 * The type that the MVP base screens cast getApplication to, so they can reach the app-wide
 * component.
 */
package com.company.basesdk.base;

import android.support.annotation.NonNull;

import com.company.basesdk.di.component.AppComponent;

/**
 * Implemented by the Application: BaseMvpActivity and BaseMvpFragment take their AppComponent
 * from it.
 */
public interface App {
    @NonNull
    AppComponent getAppComponent();
}
