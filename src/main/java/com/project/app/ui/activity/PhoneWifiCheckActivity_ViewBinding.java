/*
 * Binds PhoneWifiCheckActivity's titleBar. The constructor looks up R.id.title_bar in the source
 * view and stores it as a TitleBar. unbind clears that field and the target, and throws if called
 * a second time.
 */
package com.project.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.app.view.TitleBar;
import com.qhj.evaluate.xjh.R;

public class PhoneWifiCheckActivity_ViewBinding<T extends PhoneWifiCheckActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PhoneWifiCheckActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;

    this.target = null;
  }
}
