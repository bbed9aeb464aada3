package com.dalvotix.android.mvp.model;

import c.a.b_2;

import com.company.basesdk.manager.ServiceManager;

import javax.a.a_2;

/**
 * Each provide or b call builds a new GoodsModel, and nothing is cached between calls.
 */
public final class GoodsModelFactory implements b_2 {
  private final a_2<ServiceManager> provider;

  public GoodsModelFactory(a_2<ServiceManager> provider) {
    this.provider = provider;
  }

  public GoodsModel provide() {
    return newInstance(provider);
  }

  @Override
  public Object b() {
    return provide();
  }

  public static GoodsModel newInstance(a_2<ServiceManager> provider) {
    // The ServiceManager is taken from the provider anew for every model.
    return new GoodsModel(provider.b());
  }

  public static GoodsModelFactory create(a_2<ServiceManager> provider) {
    return new GoodsModelFactory(provider);
  }
}
