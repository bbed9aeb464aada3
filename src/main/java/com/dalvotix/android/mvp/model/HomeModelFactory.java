package com.dalvotix.android.mvp.model;

import c.a.b_2;

import com.company.basesdk.manager.ServiceManager;

import javax.a.a_2;

/**
 * Each provide or b call builds a new HomeModel, and nothing is cached between calls.
 */
public final class HomeModelFactory implements b_2 {
  private final a_2<ServiceManager> provider;

  public HomeModelFactory(a_2<ServiceManager> provider) {
    this.provider = provider;
  }

  public HomeModel provide() {
    return newInstance(provider);
  }

  @Override
  public Object b() {
    return provide();
  }

  public static HomeModel newInstance(a_2<ServiceManager> provider) {
    // The ServiceManager is taken from the provider anew for every model.
    return new HomeModel(provider.b());
  }

  public static HomeModelFactory create(a_2<ServiceManager> provider) {
    return new HomeModelFactory(provider);
  }
}
