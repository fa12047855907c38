/*
 * Runs the call check step. A tap opens the dialer with 112 filled in (ACTION_DIAL, so no call is
 * placed yet), and one of two result texts records the call function level in the app cache, then
 * finishes with RESULT_OK. ButterKnife injects the annotated fields and routes clicks on the three
 * texts to onClick.
 */
package com.project.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.project.app.base.BaseActivity;
import com.project.app.view.TitleBar;
import com.qhj.evaluate.xjh.R;

/**
 * 手机话机检测
 */
public class PhoneTonghuaCheckActivity extends BaseActivity {
	/**
	 * These fields are assigned by the generated binding when ButterKnife.bind runs. They stay
	 * null before that call.
	 */
	@BindView(R.id.title_bar) TitleBar titleBar;
	@BindView(R.id.txtGoCall112) TextView txtGoCall112;
	@BindView(R.id.txtCall_func_l0) TextView txtCall_func_l0;
	@BindView(R.id.txtCall_func_l1) TextView txtCall_func_l1;

	/**
	 * Check cache key shared by both result choices.
	 */
	private String callFuncTag = "call_func";

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar()
	{
		titleBar.setBackgroundColor(getResources().getColor(R.color.bar_bg));
		titleBar.setLeftImageResource(R.mipmap.btn_po_left);
		titleBar.setLeftTextColor(getResources().getColor(R.color.check_bg));
		titleBar.setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
		titleBar.setTitle("通话检测");
		titleBar.setTitleColor(Color.WHITE);
		titleBar.setSubTitleColor(Color.WHITE);
		titleBar.setActionTextColor(Color.WHITE);
		titleBar.setDividerColor(getResources().getColor(
		        R.color.transparent));
	}

	private void finishWithResult()
	{
		Bundle conData = new Bundle();
		Intent intent = new Intent();
		intent.putExtras(conData);
		this.setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * The binding calls this for all three ids. The default branch covers any other view that
	 * might be passed in.
	 */
	@OnClick({ R.id.txtGoCall112, R.id.txtCall_func_l0, R.id.txtCall_func_l1})
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.txtGoCall112:
				// ACTION_DIAL only shows the number in the dialer, so the user still has to start
				// the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:112"));
				startActivity(intent);
				break;
			case R.id.txtCall_func_l0:
				// Both choices finish with the same empty RESULT_OK, so the level is recorded only
				// in the check cache.
				app.putCachedValue(callFuncTag, "call_func_l0");

				finishWithResult();
				break;
			case R.id.txtCall_func_l1:
				app.putCachedValue(callFuncTag, "call_func_l1");

				finishWithResult();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_tonghua_check);
		// Must come after setContentView, because the binding looks the views up in the content
		// layout. initTitleBar depends on titleBar being bound.
		ButterKnife.bind(this);
		initTitleBar();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
}
