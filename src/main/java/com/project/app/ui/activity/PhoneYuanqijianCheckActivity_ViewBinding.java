/*
 * Binds PhoneYuanqijianCheckActivity's views. The constructor finds each required view by id in
 * the source, casts it and stores it in the target's field. Clicks on the round progress bar,
 * start view and next view go to target.onClick through debouncing listeners. Those three views
 * are also kept here so unbind can remove their listeners after clearing the target's fields.
 * unbind works once and throws on a second call.
 */
package com.project.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.project.app.view.RoundProgressBar;
import com.project.app.view.TitleBar;
import com.qhj.evaluate.xjh.R;

public class PhoneYuanqijianCheckActivity_ViewBinding<T extends PhoneYuanqijianCheckActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can detach its click listener; the same goes for the next two fields.
   */
  private View roundProgressBarView;

  private View startCheckView;

  private View nextView;

  @UiThread
  public PhoneYuanqijianCheckActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    // Looked up as a plain View first because the listener needs it; the typed cast into the field
    // follows, with the field named in its error text.
    view = Utils.findRequiredView(source, R.id.roundessBar, "field 'roundProgressBar' and method 'onClick'");
    target.roundProgressBar = Utils.castView(view, R.id.roundessBar, "field 'roundProgressBar'", RoundProgressBar.class);
    roundProgressBarView = view;
    // The debouncing listener suppresses rapid repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.txtStartCheck, "field 'txtStartCheck' and method 'onClick'");
    target.txtStartCheck = Utils.castView(view, R.id.txtStartCheck, "field 'txtStartCheck'", TextView.class);
    startCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.progressBarChecking = Utils.findRequiredViewAsType(source, R.id.progressBarChecking, "field 'progressBarChecking'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.txtNext, "field 'txtNext' and method 'onClick'");
    target.txtNext = Utils.castView(view, R.id.txtNext, "field 'txtNext'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llNext = Utils.findRequiredViewAsType(source, R.id.llNext, "field 'llNext'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.roundProgressBar = null;
    target.mListView = null;
    target.txtStartCheck = null;
    target.progressBarChecking = null;
    target.txtNext = null;
    target.llNext = null;

    // Detaching the listeners drops their references to the target.
    roundProgressBarView.setOnClickListener(null);
    roundProgressBarView = null;
    startCheckView.setOnClickListener(null);
    startCheckView = null;
    nextView.setOnClickListener(null);
    nextView = null;

    this.target = null;
  }
}
