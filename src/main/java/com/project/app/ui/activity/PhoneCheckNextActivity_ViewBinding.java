/*
 * Binds the views of a PhoneCheckNextActivity layout to that activity's fields and sends clicks on
 * eleven of them to the activity's single onClick method. The constructor looks up each required
 * view in the source tree and assigns it to the target. For the nine row layouts and the back and
 * next texts, it also keeps a private reference and installs a debouncing click listener. unbind
 * undoes all of this: it nulls the target's fields, detaches the listeners, drops its own
 * references and clears target, so it may run only once after the constructor.
 */
package com.project.app.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.project.app.view.TitleBar;
import com.qhj.evaluate.xjh.R;

public class PhoneCheckNextActivity_ViewBinding<T extends PhoneCheckNextActivity> implements Unbinder
{
  /**
   * The activity whose fields are filled in; a null value here is the marker unbind uses to detect
   * a second call.
   */
  protected T target;

  /**
   * Holds the same view as the target's llBkbb so unbind can still detach its listener after that
   * field is nulled; each of the ten view fields below plays the same role for its own row or
   * button.
   */
  private View bkbbView;

  private View pmwgView;

  private View pmcmView;

  private View pmxsView;

  private View thgnView;

  private View cxqkView;

  private View jsqkView;

  private View cameraView;

  private View wifiView;

  private View backView;

  private View nextView;

  /**
   * Must run on the UI thread; every id below must exist in source, because each required lookup
   * throws IllegalStateException naming the quoted field when the id is missing or has the wrong
   * view class.
   */
  @UiThread
  public PhoneCheckNextActivity_ViewBinding(final T target, View source)
  {
    this.target = target;

    // Reused for each clickable view, so the same instance serves both the typed field and the
    // listener.
    View view;
    // Display-only views get just a typed lookup and no listener; title bar, scroll view, and an
    // image, title and result text for each check item.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.scrCheck = Utils.findRequiredViewAsType(source, R.id.scrCheck, "field 'scrCheck'", ScrollView.class);
    target.imgBkbbBg = Utils.findRequiredViewAsType(source, R.id.imgBkbbBg, "field 'imgBkbbBg'", ImageView.class);
    target.txtBkbbTitle = Utils.findRequiredViewAsType(source, R.id.txtBkbbTitle, "field 'txtBkbbTitle'", TextView.class);
    target.txtBkbbResult = Utils.findRequiredViewAsType(source, R.id.txtBkbbResult, "field 'txtBkbbResult'",
        TextView.class);
    target.imgPmwgBg = Utils.findRequiredViewAsType(source, R.id.imgPmwgBg, "field 'imgPmwgBg'", ImageView.class);
    target.txtPmwgTitle = Utils.findRequiredViewAsType(source, R.id.txtPmwgTitle, "field 'txtPmwgTitle'",
        TextView.class);
    target.txtPmwgResult = Utils.findRequiredViewAsType(source, R.id.txtPmwgResult, "field 'txtPmwgResult'",
        TextView.class);
    target.imgPmcmBg = Utils.findRequiredViewAsType(source, R.id.imgPmcmBg, "field 'imgPmcmBg'", ImageView.class);
    target.txtPmcmTitle = Utils.findRequiredViewAsType(source, R.id.txtPmcmTitle, "field 'txtPmcmTitle'",
        TextView.class);
    target.txtPmcmResult = Utils.findRequiredViewAsType(source, R.id.txtPmcmResult, "field 'txtPmcmResult'",
        TextView.class);
    target.imgTxxsBg = Utils.findRequiredViewAsType(source, R.id.imgTxxsBg, "field 'imgTxxsBg'", ImageView.class);
    target.txtTxxsTitle = Utils.findRequiredViewAsType(source, R.id.txtTxxsTitle, "field 'txtTxxsTitle'",
        TextView.class);
    target.txtTxxsResult = Utils.findRequiredViewAsType(source, R.id.txtTxxsResult, "field 'txtTxxsResult'",
        TextView.class);
    target.imgThgnBg = Utils.findRequiredViewAsType(source, R.id.imgThgnBg, "field 'imgThgnBg'", ImageView.class);
    target.txtThgnTitle = Utils.findRequiredViewAsType(source, R.id.txtThgnTitle, "field 'txtThgnTitle'",
        TextView.class);
    target.txtThgnResult = Utils.findRequiredViewAsType(source, R.id.txtThgnResult, "field 'txtThgnResult'",
        TextView.class);
    target.imgCxqkBg = Utils.findRequiredViewAsType(source, R.id.imgCxqkBg, "field 'imgCxqkBg'", ImageView.class);
    target.txtCxqkTitle = Utils.findRequiredViewAsType(source, R.id.txtCxqkTitle, "field 'txtCxqkTitle'",
        TextView.class);
    target.txtCxqkResult = Utils.findRequiredViewAsType(source, R.id.txtCxqkResult, "field 'txtCxqkResult'",
        TextView.class);
    target.imgJsqkBg = Utils.findRequiredViewAsType(source, R.id.imgJsqkBg, "field 'imgJsqkBg'", ImageView.class);
    target.txtJsqkTitle = Utils.findRequiredViewAsType(source, R.id.txtJsqkTitle, "field 'txtJsqkTitle'",
        TextView.class);
    target.txtJsqkResult = Utils.findRequiredViewAsType(source, R.id.txtJsqkResult, "field 'txtJsqkResult'",
        TextView.class);
    target.imgCameraBg = Utils.findRequiredViewAsType(source, R.id.imgCameraBg, "field 'imgCameraBg'", ImageView.class);
    target.txtCameraTitle = Utils.findRequiredViewAsType(source, R.id.txtCameraTitle, "field 'txtCameraTitle'",
        TextView.class);
    target.txtCameraResult = Utils.findRequiredViewAsType(source, R.id.txtCameraResult, "field 'txtCameraResult'",
        TextView.class);
    target.imgWifiBg = Utils.findRequiredViewAsType(source, R.id.imgWifiBg, "field 'imgWifiBg'", ImageView.class);
    target.txtWifiTitle = Utils.findRequiredViewAsType(source, R.id.txtWifiTitle, "field 'txtWifiTitle'",
        TextView.class);
    target.txtWifiResult = Utils.findRequiredViewAsType(source, R.id.txtWifiResult, "field 'txtWifiResult'",
        TextView.class);
    // The untyped lookup comes first and its description names both the field and onClick, so a
    // missing id reports both uses; castView then checks the class for the field.
    view = Utils.findRequiredView(source, R.id.llBkbb, "field 'llBkbb' and method 'onClick'");
    target.llBkbb = Utils.castView(view, R.id.llBkbb, "field 'llBkbb'", LinearLayout.class);
    // Kept before the listener is set so unbind can later reach this view even though
    // target.llBkbb is cleared first.
    bkbbView = view;
    // DebouncingOnClickListener runs doClick only when no other debouncing click is already
    // pending, so a fast double tap on any of these views reaches the activity once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        // Uses the captured final constructor parameter, not this.target, so this listener keeps
        // calling the activity even after unbind clears this.target; that is why unbind must
        // remove the listeners explicitly.
        target.onClick(v);
      }
    });
    // Every clickable view forwards to the same target.onClick, so the activity must tell them
    // apart by v.getId().
    view = Utils.findRequiredView(source, R.id.llPmwg, "field 'llPmwg' and method 'onClick'");
    target.llPmwg = Utils.castView(view, R.id.llPmwg, "field 'llPmwg'", LinearLayout.class);
    pmwgView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llPmcm, "field 'llPmcm' and method 'onClick'");
    target.llPmcm = Utils.castView(view, R.id.llPmcm, "field 'llPmcm'", LinearLayout.class);
    pmcmView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llPmxs, "field 'llPmxs' and method 'onClick'");
    target.llPmxs = Utils.castView(view, R.id.llPmxs, "field 'llPmxs'", LinearLayout.class);
    pmxsView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llthgn, "field 'llthgn' and method 'onClick'");
    target.llthgn = Utils.castView(view, R.id.llthgn, "field 'llthgn'", LinearLayout.class);
    thgnView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llcxqk, "field 'llcxqk' and method 'onClick'");
    target.llcxqk = Utils.castView(view, R.id.llcxqk, "field 'llcxqk'", LinearLayout.class);
    cxqkView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lljsqk, "field 'lljsqk' and method 'onClick'");
    target.lljsqk = Utils.castView(view, R.id.lljsqk, "field 'lljsqk'", LinearLayout.class);
    jsqkView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llCamera, "field 'llCamera' and method 'onClick'");
    target.llCamera = Utils.castView(view, R.id.llCamera, "field 'llCamera'", LinearLayout.class);
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llWifi, "field 'llWifi' and method 'onClick'");
    target.llWifi = Utils.castView(view, R.id.llWifi, "field 'llWifi'", LinearLayout.class);
    wifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    // The back and next texts are wired exactly like the rows but cast to TextView.
    view = Utils.findRequiredView(source, R.id.txtBack, "field 'txtBack' and method 'onClick'");
    target.txtBack = Utils.castView(view, R.id.txtBack, "field 'txtBack'", TextView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtNext, "field 'txtNext' and method 'onClick'");
    target.txtNext = Utils.castView(view, R.id.txtNext, "field 'txtNext'", TextView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind()
  {
    // Read into a local first; null means unbind already ran, and a repeated call fails loudly
    // instead of silently doing nothing.
    T target = this.target;
    if(target == null)
      throw new IllegalStateException("Bindings already cleared.");

    // Clearing each bound field stops the activity from holding views of a layout that is being
    // torn down.
    target.titleBar = null;

    target.scrCheck = null;

    target.imgBkbbBg = null;
    target.txtBkbbTitle = null;
    target.txtBkbbResult = null;

    target.imgPmwgBg = null;
    target.txtPmwgTitle = null;
    target.txtPmwgResult = null;

    target.imgPmcmBg = null;
    target.txtPmcmTitle = null;
    target.txtPmcmResult = null;

    target.imgTxxsBg = null;
    target.txtTxxsTitle = null;
    target.txtTxxsResult = null;

    target.imgThgnBg = null;
    target.txtThgnTitle = null;
    target.txtThgnResult = null;

    target.imgCxqkBg = null;
    target.txtCxqkTitle = null;
    target.txtCxqkResult = null;

    target.imgJsqkBg = null;
    target.txtJsqkTitle = null;
    target.txtJsqkResult = null;

    target.imgCameraBg = null;
    target.txtCameraTitle = null;
    target.txtCameraResult = null;

    target.imgWifiBg = null;
    target.txtWifiTitle = null;
    target.txtWifiResult = null;

    // The clickable containers are cleared along with the rest, but their listeners are removed
    // below through the private copies.
    target.llBkbb = null;
    target.llPmwg = null;
    target.llPmcm = null;
    target.llPmxs = null;
    target.llthgn = null;
    target.llcxqk = null;
    target.lljsqk = null;
    target.llCamera = null;
    target.llWifi = null;
    target.txtBack = null;
    target.txtNext = null;

    // Each listener is removed through the stored view, since the matching target field is already
    // null at this point.
    bkbbView.setOnClickListener(null);
    bkbbView = null;
    pmwgView.setOnClickListener(null);
    pmwgView = null;
    pmcmView.setOnClickListener(null);
    pmcmView = null;
    pmxsView.setOnClickListener(null);
    pmxsView = null;
    thgnView.setOnClickListener(null);
    thgnView = null;
    cxqkView.setOnClickListener(null);
    cxqkView = null;
    jsqkView.setOnClickListener(null);
    jsqkView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
    wifiView.setOnClickListener(null);
    wifiView = null;
    backView.setOnClickListener(null);
    backView = null;
    nextView.setOnClickListener(null);
    nextView = null;

    // Cleared last, so a second unbind hits the exception at the top.
    this.target = null;
  }
}
