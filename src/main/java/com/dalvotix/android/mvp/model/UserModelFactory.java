package com.dalvotix.android.mvp.model;

import c.a.b_2;

import com.company.basesdk.manager.ServiceManager;

import javax.a.a_2;

/**
 * Each provide or b call builds a new UserModel, and nothing is cached between calls.
 */
public final class UserModelFactory implements b_2 {
  private final a_2<ServiceManager> provider;

  public UserModelFactory(a_2<ServiceManager> provider) {
    this.provider = provider;
  }

  public UserModel provide() {
    return newInstance(provider);
  }

  @Override
  public Object b() {
    return provide();
  }

  public static UserModel newInstance(a_2<ServiceManager> provider) {
    // The ServiceManager is taken from the provider anew for every model.
    return new UserModel(provider.b());
  }

  public static UserModelFactory create(a_2<ServiceManager> provider) {
    return new UserModelFactory(provider);
  }
}
