/*
 * Dagger factory that builds GoodsModel from a ServiceManager provider. get delegates to provide,
 * which delegates to the static newInstance, so every path builds the model in the same way.
 */
package com.dalvotix.android.mvp.model;

import dagger.internal.Factory;

import com.company.basesdk.manager.ServiceManager;

import javax.inject.Provider;

/**
 * Each provide or get call builds a new GoodsModel, and nothing is cached between calls.
 */
public final class GoodsModelFactory implements Factory<GoodsModel> {
  private final Provider<ServiceManager> provider;

  public GoodsModelFactory(Provider<ServiceManager> provider) {
    this.provider = provider;
  }

  public GoodsModel provide() {
    return newInstance(provider);
  }

  @Override
  public GoodsModel get() {
    return provide();
  }

  public static GoodsModel newInstance(Provider<ServiceManager> provider) {
    // provider.get() is called on every build, so the ServiceManager's own scope decides whether
    // models share one instance.
    return new GoodsModel(provider.get());
  }

  public static GoodsModelFactory create(Provider<ServiceManager> provider) {
    // create only stores the provider. No ServiceManager is requested until get or provide runs.
    return new GoodsModelFactory(provider);
  }
}
