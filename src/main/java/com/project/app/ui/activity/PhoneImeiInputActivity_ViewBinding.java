/*
 * Binds the title bar of a PhoneImeiInputActivity layout to its titleBar field and clears that
 * field again on unbind.
 */
package com.project.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.project.app.view.TitleBar;
import com.qhj.evaluate.xjh.R;

public class PhoneImeiInputActivity_ViewBinding<T extends PhoneImeiInputActivity> implements Unbinder
{
  /**
   * Null after unbind, which marks the binding as already cleared.
   */
  protected T target;

  @UiThread
  public PhoneImeiInputActivity_ViewBinding(T target, View source)
  {
    this.target = target;

    // Throws when title_bar is missing or is not a TitleBar.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind()
  {
    // A second unbind throws instead of passing silently.
    T target = this.target;
    if(target == null)
      throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;

    // Cleared last so the check above catches repeat calls.
    this.target = null;
  }
}
