/*
 * Shows a screen with two options; tapping either one stores a fixed value under the key in
 * soakCategory through app.putCachedValue, returns RESULT_OK to the launching activity and closes.
 * ButterKnife.bind in onCreate must run before initTitleBar, because it fills titleBar,
 * txtSoak_l0, txtSoak_l1 and scrCheck and routes taps on the two options into onClick. Half a
 * second after creation the scroll view jumps to its bottom.
 */
package com.project.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.project.app.base.BaseActivity;
import com.project.app.view.TitleBar;
import com.qhj.evaluate.xjh.R;

public class PhoneJinshuiCheckActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.txtSoak_l0)
    TextView txtSoak_l0;
    @BindView(R.id.txtSoak_l1)
    TextView txtSoak_l1;

    @BindView(R.id.scrCheck)
    ScrollView scrCheck;

    /**
     * Cache key shared by both options, so the two choices are written under the same key.
     */
    private String soakCategory = "soak";

    /**
     * The left button finishes without calling setResult, so the caller gets the default
     * RESULT_CANCELED rather than RESULT_OK.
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
        titleBar.setTitle("进水检测");
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setSubTitleColor(Color.WHITE);
        titleBar.setActionTextColor(Color.WHITE);
        titleBar.setDividerColor(getResources().getColor(R.color.transparent));
    }

    /**
     * The Bundle is empty. The caller only learns that a choice was made, and the choice itself is
     * what putCachedValue stored.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        intent.putExtras(b);
        setResult(RESULT_OK, intent);
        // setResult comes before finish so that the result is the one delivered to the caller.
        finish();
    }

    @Override
    @OnClick({R.id.txtSoak_l0, R.id.txtSoak_l1})
    public void onClick(View v) {
        // Each case stores its value before finishWithResult, so the value is written before the
        // activity finishes and the caller handles RESULT_OK.
        switch (v.getId()) {
            case R.id.txtSoak_l0:
                app.putCachedValue(soakCategory, "soak_l0");
                finishWithResult();
                break;
            case R.id.txtSoak_l1:
                app.putCachedValue(soakCategory, "soak_l1");
                finishWithResult();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_jinshui_check);
        ButterKnife.bind(this);
        initTitleBar();
        // Posting the scroll runs it after onCreate has returned and the layout has had time to
        // measure. Called directly in onCreate, the ScrollView would not yet be laid out and would
        // have no bottom to reach.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrCheck.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 500);
    }

    /**
     * onPause and onResume only call through to BaseActivity and add no behaviour of their own.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
