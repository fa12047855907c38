/*
 * Shows the main layout; all other behaviour comes from BaseActivity.
 */
package com.project.app.ui.activity;

import android.os.Bundle;

import com.project.app.base.BaseActivity;
import com.qhj.evaluate.xjh.R;

public class MainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
}
