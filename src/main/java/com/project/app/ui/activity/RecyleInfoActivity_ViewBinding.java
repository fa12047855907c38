/*
 * Connects a RecyleInfoActivity to its layout. The constructor finds each required view by id,
 * stores it in the target's field and routes both buttons' clicks to target.onClick. unbind nulls
 * those fields and detaches the listeners; it may run only once.
 */
package com.project.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.project.app.view.TitleBar;
import com.qhj.evaluate.xjh.R;

public class RecyleInfoActivity_ViewBinding<T extends RecyleInfoActivity> implements Unbinder {
  protected T target;

  private View agreenmentView;

  private View commitView;

  @UiThread
  public RecyleInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, so a layout without it fails at bind time
    // with a message naming the field and method.
    view = Utils.findRequiredView(source, R.id.btnAgreenment, "field 'btnAgreenment' and method 'onClick'");
    target.btnAgreenment = Utils.castView(view, R.id.btnAgreenment, "field 'btnAgreenment'", Button.class);
    // The view is kept so unbind can remove its listener.
    agreenmentView = view;
    // DebouncingOnClickListener drops further clicks until a re-enable posted to the main thread
    // runs, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCommit, "field 'btnCommit' and method 'onClick'");
    target.btnCommit = Utils.castView(view, R.id.btnCommit, "field 'btnCommit'", Button.class);
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.flRecycleAgreement = Utils.findRequiredViewAsType(source, R.id.flRecycleAgreement, "field 'flRecycleAgreement'", FrameLayout.class);
    target.flUserEditInfo = Utils.findRequiredViewAsType(source, R.id.flUserEditInfo, "field 'flUserEditInfo'", FrameLayout.class);
    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnAgreenment = null;
    target.btnCommit = null;
    target.flRecycleAgreement = null;
    target.flUserEditInfo = null;
    target.title_bar = null;

    // Detaching the listeners ends the views' references to the target through the anonymous
    // listeners.
    agreenmentView.setOnClickListener(null);
    agreenmentView = null;
    commitView.setOnClickListener(null);
    commitView = null;

    this.target = null;
  }
}
