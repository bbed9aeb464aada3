/*
 * Dagger factory for HomeModel. get, provide and the static newInstance all end in the same
 * constructor call with the ServiceManager taken from the stored provider.
 */
package com.dalvotix.android.mvp.model;

import dagger.internal.Factory;

import com.company.basesdk.manager.ServiceManager;

import javax.inject.Provider;

/**
 * Each provide or get call builds a new HomeModel, and nothing is cached between calls.
 */
public final class HomeModelFactory implements Factory<HomeModel> {
  private final Provider<ServiceManager> provider;

  public HomeModelFactory(Provider<ServiceManager> provider) {
    this.provider = provider;
  }

  public HomeModel provide() {
    return newInstance(provider);
  }

  @Override
  public HomeModel get() {
    return provide();
  }

  public static HomeModel newInstance(Provider<ServiceManager> provider) {
    // The provider is asked again for each model, so sharing of ServiceManager instances depends
    // on how that provider is scoped.
    return new HomeModel(provider.get());
  }

  public static HomeModelFactory create(Provider<ServiceManager> provider) {
    // create only wraps the provider. Nothing is built or requested until get or provide is
    // called.
    return new HomeModelFactory(provider);
  }
}
