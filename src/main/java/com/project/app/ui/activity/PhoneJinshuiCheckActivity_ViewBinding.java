/*
 * Connects the annotated fields of PhoneJinshuiCheckActivity to views found under the given root
 * view, and forwards clicks on the two option views to the activity's onClick. The constructor
 * looks up each required view, which fails if an id is absent or has the wrong type. It keeps the
 * two option views so that unbind can detach their listeners. unbind clears every field it set and
 * can run only once.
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

public class PhoneJinshuiCheckActivity_ViewBinding<T extends PhoneJinshuiCheckActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener attached in the constructor.
     */
    private View soakL0View;

    private View soakL1View;

    @UiThread
    public PhoneJinshuiCheckActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        soakL0View = Utils.findRequiredView(source, R.id.txtSoak_l0, "field 'txtSoak_l0' and method 'onClick'");
        target.txtSoak_l0 = Utils.castView(soakL0View, R.id.txtSoak_l0, "field 'txtSoak_l0'", TextView.class);
        // DebouncingOnClickListener ignores clicks that follow too closely, so one quick double
        // tap cannot record two choices.
        soakL0View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        soakL1View = Utils.findRequiredView(source, R.id.txtSoak_l1, "field 'txtSoak_l1' and method 'onClick'");
        target.txtSoak_l1 = Utils.castView(soakL1View, R.id.txtSoak_l1, "field 'txtSoak_l1'", TextView.class);
        soakL1View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.scrCheck = Utils.findRequiredViewAsType(source, R.id.scrCheck, "field 'scrCheck'", ScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.txtSoak_l0 = null;
        target.txtSoak_l1 = null;
        target.scrCheck = null;

        // Removing the listeners stops the views from holding the anonymous listeners, which
        // reference the target activity.
        soakL0View.setOnClickListener(null);
        soakL0View = null;
        soakL1View.setOnClickListener(null);
        soakL1View = null;
    }
}
