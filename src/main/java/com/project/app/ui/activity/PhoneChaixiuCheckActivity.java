/*
 * Shows a repair check page where the user taps one of two answers. Each answer is cached under
 * the "repair" key, and the page then closes with RESULT_OK and an empty extras bundle. Views are
 * bound by ButterKnife in onCreate, and the scroll view is moved to its end shortly after the
 * layout appears.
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

public class PhoneChaixiuCheckActivity extends BaseActivity {

    // region Properties
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.txtRepair_l0)
    TextView txtRepair_l0;
    @BindView(R.id.txtRepair_l4)
    TextView txtRepair_l4;
    @BindView(R.id.scrCheck)
    ScrollView scrCheck;
    // endregion


    // region Title Bar
    private void initTitleBar() {
        titleBar.setBackgroundColor(getResources().getColor(R.color.bar_bg));
        titleBar.setLeftImageResource(R.mipmap.btn_po_left);
        titleBar.setLeftTextColor(getResources().getColor(R.color.check_bg));
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes without calling setResult, so the caller gets
                // RESULT_CANCELED instead of the OK result that the answers return.
                finish();
            }
        });
        titleBar.setTitle("拆修检测");
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setSubTitleColor(Color.WHITE);
        titleBar.setActionTextColor(Color.WHITE);
        titleBar.setDividerColor(getResources().getColor(R.color.transparent));
    }
    // endregion

    // region Actions
    private void finishWithEmptyResult() {
        Intent resultIntent = new Intent();
        Bundle resultBundle = new Bundle();
        // The bundle carries nothing; the answer travels only through the cached value.
        resultIntent.putExtras(resultBundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
    // endregion

    // region Check Key
    private String repairKey = "repair";
    // endregion

    // region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_chaixiu_check);
        // Binding must follow setContentView and precede initTitleBar, which reads the bound
        // titleBar.
        ButterKnife.bind(this);
        initTitleBar();
        // Delayed by 500 ms so the content has been laid out before fullScroll jumps to the
        // bottom.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrCheck.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    // endregion


    // region Interactions
    @OnClick({R.id.txtRepair_l0, R.id.txtRepair_l4})
    @Override
    public void onClick(View v) {
        // l0 and l4 are the only two cached answers, and either one closes the page.
        switch (v.getId()) {
            case R.id.txtRepair_l0: {
                app.putCachedValue(repairKey, repairKey + "_l0");
                finishWithEmptyResult();
            }
            break;
            case R.id.txtRepair_l4: {
                app.putCachedValue(repairKey, repairKey + "_l4");
                finishWithEmptyResult();
            }
            break;
        }
    }
    // endregion
}
