/*
 * Binds PhoneChaixiuCheckActivity's fields to their views and routes clicks on the two answer
 * views to its onClick; unbind undoes all of it. The constructor must run after the layout is set,
 * because each lookup is required and fails when the view is missing.
 */
package com.project.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.project.app.view.TitleBar;
import com.qhj.evaluate.xjh.R;

public class PhoneChaixiuCheckActivity_ViewBinding<T extends PhoneChaixiuCheckActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener set on this view.
   */
  private View viewTxtRepairL0;

  private View viewTxtRepairL4;

  @UiThread
  public PhoneChaixiuCheckActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.txtRepair_l0, "field 'txtRepair_l0' and method 'onClick'");
    target.txtRepair_l0 = Utils.castView(view, R.id.txtRepair_l0, "field 'txtRepair_l0'", TextView.class);
    viewTxtRepairL0 = view;
    // DebouncingOnClickListener ignores clicks that arrive before the first one has been handled,
    // so a double tap doesn't run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtRepair_l4, "field 'txtRepair_l4' and method 'onClick'");
    target.txtRepair_l4 = Utils.castView(view, R.id.txtRepair_l4, "field 'txtRepair_l4'", TextView.class);
    viewTxtRepairL4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.scrCheck = Utils.findRequiredViewAsType(source, R.id.scrCheck, "field 'scrCheck'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.txtRepair_l0 = null;
    target.txtRepair_l4 = null;
    target.scrCheck = null;

    // Removing the listeners stops the views from holding a reference back to the activity.
    viewTxtRepairL0.setOnClickListener(null);
    viewTxtRepairL0 = null;
    viewTxtRepairL4.setOnClickListener(null);
    viewTxtRepairL4 = null;

    this.target = null;
  }
}
