/*
 * Dagger factory for MessageModel. get forwards to provide, which forwards to the static
 * newInstance, so all three paths construct the model the same way.
 */
package com.dalvotix.android.mvp.model;

import dagger.internal.Factory;

import com.company.basesdk.manager.ServiceManager;

import javax.inject.Provider;

/**
 * Each provide or get call builds a new MessageModel, and nothing is cached between calls.
 */
public final class MessageModelFactory implements Factory<MessageModel> {
  private final Provider<ServiceManager> provider;

  public MessageModelFactory(Provider<ServiceManager> provider) {
    this.provider = provider;
  }

  public MessageModel provide() {
    return newInstance(provider);
  }

  @Override
  public MessageModel get() {
    return provide();
  }

  public static MessageModel newInstance(Provider<ServiceManager> provider) {
    // The ServiceManager is fetched from the provider on every build, so that provider's scope
    // decides whether the built models share it.
    return new MessageModel(provider.get());
  }

  public static MessageModelFactory create(Provider<ServiceManager> provider) {
    // create keeps the provider only. No ServiceManager is requested at this point.
    return new MessageModelFactory(provider);
  }
}
