/*
 * Shows a choice dialog as soon as the screen is created, and again whenever the title bar action
 * or the txtCheckResult view is tapped. Picking one of the three options stores a fixed value
 * under the key "screensurface" through app.putCachedValue, sets RESULT_OK and finishes the
 * activity. The help view only closes the dialog and leaves the activity open. Leaving through the
 * title bar's back button finishes without a result, so the caller sees the default canceled
 * outcome.
 */
package com.project.app.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.project.app.base.BaseActivity;
import com.project.app.view.TitleBar;
import com.qhj.evaluate.xjh.R;

public class PhonePingmuwaiguanCheckActivity extends BaseActivity {

    @BindView(R.id.txtCheckResult)
    TextView txtCheckResult;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    /**
     * Besides the styling, this adds an action button that reopens the choice dialog. That gives
     * the user a way back after closing it with the help view.
     */
    private void initTitleBar() {
        titleBar.setBackgroundColor(getResources().getColor(R.color.bar_bg));
        titleBar.setLeftImageResource(R.mipmap.btn_po_left);
        titleBar.setLeftTextColor(getResources().getColor(R.color.check_bg));
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle("屏幕外观检测");
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setSubTitleColor(Color.WHITE);
        titleBar.setActionTextColor(Color.WHITE);
        titleBar.setDividerColor(getResources().getColor(R.color.transparent));
        titleBar.addAction(new TitleBar.TitleBarButton("检测结果") {
            @Override
            public void performAction(View v) {
                showCheckDialog();
            }
        });
    }

    /**
     * Builds and shows a new dialog on every call. The three option handlers differ only in the
     * value they store, for example "screensurface_l1" for the second option.
     */
    private void showCheckDialog() {
        // ---------------选择----------------
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The content is set after show, because AlertDialog installs its own layout when it is
        // first shown and would replace an earlier one. The views below are therefore looked up in
        // the dialog window, not in the activity layout.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.phone_pingmuwaiguan_check_dialog);
        //选项一
        TextView txtScreensurface_l0 = (TextView) window.findViewById(R.id.txtScreensurface_l0);
        txtScreensurface_l0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.putCachedValue("screensurface", "screensurface_l0");
                // finish only schedules the activity to close, so the dialog is still showing at
                // this point and is cancelled right after.
                finishWithResult();
                dialog.cancel();
            }
        });
        //选项二
        TextView txtScreensurface_l1 = (TextView) window.findViewById(R.id.txtScreensurface_l1);
        txtScreensurface_l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.putCachedValue("screensurface", "screensurface_l1");
                finishWithResult();
                dialog.cancel();
            }
        });

        //选项三
        TextView txtScreensurface_l2 = (TextView) window.findViewById(R.id.txtScreensurface_l2);
        txtScreensurface_l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app.putCachedValue("screensurface", "screensurface_l2");
                finishWithResult();
                dialog.cancel();
            }
        });

        // The help view records nothing and does not finish, so the user stays on the screen and
        // can reopen the dialog.
        TextView txtCheckHelp = (TextView) window.findViewById(R.id.txtCheckHelp);
        txtCheckHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    /**
     * The returned Bundle is empty; the chosen option reaches the caller only through the value
     * cached under "screensurface".
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    @OnClick(R.id.txtCheckResult)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtCheckResult:
                showCheckDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_pingmuwaiguan_check);
        ButterKnife.bind(this);
        initTitleBar();
        // The dialog opens straight away, so the choice is offered without a tap.
        showCheckDialog();
    }
}
