/*
 * Attaches a click listener to tv_search_goods that forwards each click to the fragment's
 * onContentClicked, and removes it again on unbind.
 */
package com.dalvotix.android.ui.fragment.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvotix.android.R;

public class ScanDialogFragment_ViewBinding implements Unbinder {
  private ScanDialogFragment fragment;

  private View contentView;

  @UiThread
  public ScanDialogFragment_ViewBinding(final ScanDialogFragment fragment, View source) {
    this.fragment = fragment;

    View view;

    // ButterKnife throws here if the layout has no tv_search_goods view; the string names the
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.tv_search_goods, "method 'onContentClicked'");
    contentView = view;
    // The debouncing listener ignores further clicks that arrive before the current click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.onContentClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanDialogFragment target = this.fragment;
    // A second unbind fails here, because the first one cleared the fragment reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    this.contentView.setOnClickListener(null);
    this.contentView = null;
  }
}
