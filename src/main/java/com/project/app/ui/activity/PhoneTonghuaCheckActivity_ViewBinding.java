/*
 * A view binder for PhoneTonghuaCheckActivity. The constructor looks up each required view in
 * source, assigns it to the target's field, and adds a debouncing click listener that forwards to
 * target.onClick. unbind undoes this in reverse and throws if it is called a second time.
 */
package com.project.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.project.app.view.TitleBar;
import com.qhj.evaluate.xjh.R;

public class PhoneTonghuaCheckActivity_ViewBinding<T extends PhoneTonghuaCheckActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept so that unbind can detach their listeners after the target's
   * fields have been cleared.
   */
  private View callView112;

  private View callFunc0View;

  private View callFunc1View;

  @UiThread
  public PhoneTonghuaCheckActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field name if the id is missing from the layout
    // or has the wrong type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, R.id.txtGoCall112, "field 'txtGoCall112' and method 'onClick'");
    target.txtGoCall112 = Utils.castView(view, R.id.txtGoCall112, "field 'txtGoCall112'", TextView.class);
    callView112 = view;
    // DebouncingOnClickListener filters out repeated quick clicks before doClick is called, so a
    // double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtCall_func_l0, "field 'txtCall_func_l0' and method 'onClick'");
    target.txtCall_func_l0 = Utils.castView(view, R.id.txtCall_func_l0, "field 'txtCall_func_l0'", TextView.class);
    callFunc0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtCall_func_l1, "field 'txtCall_func_l1' and method 'onClick'");
    target.txtCall_func_l1 = Utils.castView(view, R.id.txtCall_func_l1, "field 'txtCall_func_l1'", TextView.class);
    callFunc1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target becomes null at the end of the first unbind, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.txtGoCall112 = null;
    target.txtCall_func_l0 = null;
    target.txtCall_func_l1 = null;

    // Listeners are removed before the references are dropped, so the views no longer point back
    // to the activity through its onClick.
    callView112.setOnClickListener(null);
    callView112 = null;
    callFunc0View.setOnClickListener(null);
    callFunc0View = null;
    callFunc1View.setOnClickListener(null);
    callFunc1View = null;

    this.target = null;
  }
}
