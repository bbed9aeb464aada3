/*
 * Dagger factory for UserModel. get, provide and the static newInstance all lead to one
 * constructor call that uses the ServiceManager supplied by the stored provider.
 */
package com.dalvotix.android.mvp.model;

import dagger.internal.Factory;

import com.company.basesdk.manager.ServiceManager;

import javax.inject.Provider;

/**
 * Each provide or get call builds a new UserModel, and nothing is cached between calls.
 */
public final class UserModelFactory implements Factory<UserModel> {
  private final Provider<ServiceManager> provider;

  public UserModelFactory(Provider<ServiceManager> provider) {
    this.provider = provider;
  }

  public UserModel provide() {
    return newInstance(provider);
  }

  @Override
  public UserModel get() {
    return provide();
  }

  public static UserModel newInstance(Provider<ServiceManager> provider) {
    // provider.get() runs for each new model, so the provider's scope decides whether models share
    // a ServiceManager.
    return new UserModel(provider.get());
  }

  public static UserModelFactory create(Provider<ServiceManager> provider) {
    // create only wraps the provider. No ServiceManager is requested until a model is built.
    return new UserModelFactory(provider);
  }
}
