/*
 * Binding for PhoneBiankuangbeibanCheckActivity: the constructor looks up title_bar and
 * txtCheckResult in the source view, stores them in the target's fields and gives txtCheckResult a
 * debounced click listener that calls target.onClick. unbind clears those fields, removes the
 * listener and drops the target, so it works only once; a second call throws
 * IllegalStateException.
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

public class PhoneBiankuangbeibanCheckActivity_ViewBinding<T extends PhoneBiankuangbeibanCheckActivity> implements Unbinder {

    protected T target;

    private View txtCheckResultView;

    @UiThread
    public PhoneBiankuangbeibanCheckActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Required lookups fail when the view is absent or of another type, and the description
        // string names the field in that error.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
		view = Utils.findRequiredView(source, R.id.txtCheckResult, "field 'txtCheckResult' and method 'onClick'");
		target.txtCheckResult = Utils.castView(view, R.id.txtCheckResult, "field 'txtCheckResult'", TextView.class);
		// Kept so unbind can remove its click listener.
		txtCheckResultView = view;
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleBar = null;
		target.txtCheckResult = null;

        txtCheckResultView.setOnClickListener(null);
        txtCheckResultView = null;

        this.target = null;
    }
}
