package com.dalvotix.android.mvp.model;

import c.a.b_2;

import com.company.basesdk.manager.ServiceManager;

import javax.a.a_2;

/**
 * Each provide or b call builds a new MessageModel, and nothing is cached between calls.
 */
public final class MessageModelFactory implements b_2 {
  private final a_2<ServiceManager> provider;

  public MessageModelFactory(a_2<ServiceManager> provider) {
    this.provider = provider;
  }

  public MessageModel provide() {
    return newInstance(provider);
  }

  @Override
  public Object b() {
    return provide();
  }

  public static MessageModel newInstance(a_2<ServiceManager> provider) {
    // The ServiceManager is taken from the provider anew for every model.
    return new MessageModel(provider.b());
  }

  public static MessageModelFactory create(a_2<ServiceManager> provider) {
    return new MessageModelFactory(provider);
  }
}
