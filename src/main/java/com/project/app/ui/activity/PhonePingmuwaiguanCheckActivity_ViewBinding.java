/*
 * Binds titleBar and txtCheckResult in PhonePingmuwaiguanCheckActivity from the given root view,
 * and routes taps on txtCheckResult to the activity's onClick through a debouncing listener. The
 * txtCheckResult view is kept in a field so that unbind can remove its listener. unbind clears
 * both fields and throws if it is called again.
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

public class PhonePingmuwaiguanCheckActivity_ViewBinding<T extends PhonePingmuwaiguanCheckActivity> implements Unbinder {
    protected T target;

    private View txtCheckResultView;

    @UiThread
    public PhonePingmuwaiguanCheckActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        // One lookup serves both the field and the click handler, so the description passed for
        // the missing-id error names both.
        txtCheckResultView = Utils.findRequiredView(source, R.id.txtCheckResult, "field 'txtCheckResult' and method 'onClick'");
        target.txtCheckResult = Utils.castView(txtCheckResultView, R.id.txtCheckResult, "field 'txtCheckResult'", TextView.class);
        txtCheckResultView.setOnClickListener(new DebouncingOnClickListener() {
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.txtCheckResult = null;

        // Removing the listener drops the view's hold on the anonymous listener, which captures
        // the activity.
        txtCheckResultView.setOnClickListener(null);
        txtCheckResultView = null;
    }
}
