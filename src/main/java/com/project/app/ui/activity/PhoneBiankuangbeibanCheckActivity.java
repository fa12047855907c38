/*
 * Screen where the user grades the device's surface by picking one of three options in a dialog.
 * The dialog opens on create, from the title bar action and from the txtCheckResult view; each
 * grade choice stores its value under "surface" in the app cache and returns RESULT_OK, while the
 * help option only closes the dialog. Views are bound by ButterKnife, whose generated binding also
 * routes txtCheckResult clicks to onClick.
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

public class PhoneBiankuangbeibanCheckActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.txtCheckResult)
    TextView txtCheckResult;

	/**
	 * The left button closes the screen without setting a result, so the caller sees
	 * RESULT_CANCELED.
	 */
	private void initTitleBar() {
        titleBar.setBackgroundColor(getResources().getColor(R.color.bar_bg)); //设置TitleBar的背景色
        titleBar.setLeftImageResource(R.mipmap.btn_po_left); //设置左侧按钮背景
		titleBar.setLeftTextColor(getResources().getColor(R.color.check_bg)); //设置左侧文字颜色
        titleBar.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
		titleBar.setTitle("边框背板检测"); //设置Title文字
        titleBar.setTitleColor(Color.WHITE); //设置Title文字色值
        titleBar.setSubTitleColor(Color.WHITE); //设置子Title文字色值
		titleBar.setActionTextColor(Color.WHITE); //设置右侧Action文字颜色
        titleBar.setDividerColor(getResources().getColor(R.color.transparent)); //设置分割线颜色
        titleBar.addAction(new TitleBar.TitleBarButton("检测结果") {

	        @Override
            public void performAction(View view) {
                showCheckDialog();
            }
        });
    }

    private void showCheckDialog() {
        // A new dialog is built on each call; touching outside is ignored, but back still cancels
        // it and leaves this screen open with no result set.
        final AlertDialog calModelDialog = new AlertDialog.Builder(this).create();
        calModelDialog.show();
        calModelDialog.setCanceledOnTouchOutside(false);
        Window window = calModelDialog.getWindow();
		// The custom layout is set after show(), so it replaces the content the dialog installs
		// when first shown.
		window.setContentView(R.layout.phone_biankuangbeiban_check_dialog);
        TextView viewSurfaceL1 = (TextView) window.findViewById(R.id.txtSurface_l1);
        viewSurfaceL1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				// Each grade button stores surface_l1, surface_l2 or surface_l3, finishes with OK,
				// then cancels the dialog.
				app.putCachedValue("surface", "surface_l1");
                finishWithResult();
                calModelDialog.cancel();
            }
        });
        TextView viewSurfaceL2 = (TextView) window.findViewById(R.id.txtSurface_l2);
        viewSurfaceL2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				app.putCachedValue("surface", "surface_l2");
                finishWithResult();
                calModelDialog.cancel();
            }
        });
        TextView viewSurfaceL3 = (TextView) window.findViewById(R.id.txtSurface_l3);
        viewSurfaceL3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				app.putCachedValue("surface", "surface_l3");
                finishWithResult();
                calModelDialog.cancel();
            }
        });
        TextView viewCheckHelp = (TextView) window.findViewById(R.id.txtCheckHelp);
        viewCheckHelp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Help stores nothing and keeps the screen open.
                calModelDialog.cancel();
            }
        });
    }

    /**
     * The returned bundle is empty; the grade itself travels through app.putCachedValue.
     */
    private void finishWithResult() {
        Bundle extras = new Bundle();
        Intent data = new Intent();
        data.putExtras(extras);
        setResult(RESULT_OK, data);
        this.finish();
    }

    /**
     * Reached through the binding's debounced listener on txtCheckResult; reopens the grade
     * dialog.
     */
    @Override
    @OnClick(R.id.txtCheckResult)
    public void onClick(View view) {
        switch (view.getId()) {
			case R.id.txtCheckResult:
				showCheckDialog();
				break;
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_biankuangbeiban_check);
        // Binding must come before initTitleBar, which uses titleBar.
        ButterKnife.bind(this);
        initTitleBar();
        // The dialog opens right away, so a grade can be picked without a first tap.
        showCheckDialog();
	}
}
