/*
 * Hand-written component for the message list. The builder checks and holds an AppComponent and a
 * MessageContract.View, and inject turns them into a presenter plus a loading dialog for the
 * activity. Dependencies reach the presenter factory as suppliers rather than as values.
 */
package com.dalvotix.android.component;

import com.company.basesdk.di.component.AppComponent;
import com.company.basesdk.ui.view.mvpview.MvpViewInjector;
import com.dalvotix.android.mvp.contract.MessageContract;
import com.dalvotix.android.mvp.model.MessageModelFactory;
import com.dalvotix.android.mvp.presenter.MessagePresenterFactory;
import com.dalvotix.android.ui.activity.MsgListActivity;
import com.dalvotix.android.ui.activity.MsgListActivityInjector;
import com.dalvotix.commonsdk.utils.LoadingDialog;

import dagger.internal.Preconditions;

/**
 * Component wiring the message list screen to its presenter, built like the other components.
 */
public final class MsgListComponent {
  private final AppComponent component;

  private final MessageContract.View view;

  private MsgListComponent(Builder builder) {
    this.component = builder.component;
    this.view = builder.view;
  }

  public static Builder builder() {
    return new Builder();
  }

  public void inject(MsgListActivity activity) {
    // Passes method references, so the factory gets suppliers bound to this component and this
    // view.
    MvpViewInjector.injectPresenter(activity, MessagePresenterFactory.newInstance(
        MessageModelFactory.create(component::serviceManager)::get, () -> view,
        component::rxErrorHandler, component::appManager, component::application));
    // The dialog is made from the view's activity and handed to MsgListActivityInjector.
    MsgListActivityInjector.inject(activity, new LoadingDialog(view.getActivity()));
  }

  public static final class Builder {
    private AppComponent component;

    private MessageContract.View view;

    public Builder appComponent(AppComponent component) {
      // checkNotNull throws NullPointerException at once for a null argument.
      this.component = Preconditions.checkNotNull(component);
      return this;
    }

    public Builder view(MessageContract.View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    public MsgListComponent build() {
      // A setter that was never called leaves its field null, and build then fails here with
      // IllegalStateException.
      if (component == null || view == null) {
        throw new IllegalStateException("appComponent and view must be set");
      }
      return new MsgListComponent(this);
    }
  }
}
