/*
 * Checks that Wi-Fi can be switched on. One second after creation, a worker thread turns Wi-Fi on
 * if it was off, waits four seconds and turns it back off. A pass is cached as "wifi_l0" and
 * anything else as "wifi_l1" under the key "wifi". The screen then finishes with RESULT_OK on the
 * main thread.
 */
package com.project.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.project.app.base.BaseActivity;
import com.project.app.view.TitleBar;
import com.qhj.evaluate.xjh.R;

public class PhoneWifiCheckActivity extends BaseActivity {
	
	@BindView(R.id.title_bar) TitleBar titleBar;
	/**
	 * Serves both as the cache key and as the prefix of the cached value.
	 */
	private String            moduleKey = "wifi";

    // 初始化标题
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
 		titleBar.setTitle("wifi检测");
 		titleBar.setTitleColor(Color.WHITE);
 		titleBar.setSubTitleColor(Color.WHITE);
 		titleBar.setActionTextColor(Color.WHITE);
 		titleBar.setDividerColor(getResources().getColor(R.color.transparent));
 	}
	
 	/**
 	 * Runs the check on a worker thread after 1 s, so the 4 s wait inside ensureWifiEnabled
 	 * keeps off the main thread, and then finishes on the main thread.
 	 */
 	private void scheduleResultReport() {
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				int level = ensureWifiEnabled();
				// Both 0 (Wi-Fi stayed off) and -1 (an exception) count as failure.
				if (level == 1) {
					// check passed
					app.putCachedValue(moduleKey, moduleKey + "_l0");
				}
				else
				{
					// check fail
					app.putCachedValue(moduleKey, moduleKey + "_l1");
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						finishWithResult();
					}
				});
			}
		};
		// The handler belongs to the main thread, which onCreate runs on, so both the delay and
		// the final post happen there.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				new Thread(runnable).start();
			}
		}, 1000);
	}
	
	/**
	 * 检查WiFi是否处于打开状态，如果是关闭，就尝试打开，测试完成后，再关闭
	 * */
	private int ensureWifiEnabled() {
		// Returns 1 when Wi-Fi is on or could be turned on, 0 when it stayed off after the wait,
		// and -1 on any exception.
		int result = -1;
		try {
			WifiManager wifimanager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
			if (!wifimanager.isWifiEnabled()) {
				wifimanager.setWifiEnabled(true);
				// wifi打开是个过程，等待4秒后再访问～
				Thread.sleep(4000);
				if (wifimanager.isWifiEnabled()) {
					// Restores the off state the check found.
					wifimanager.setWifiEnabled(false);
					result = 1;
				}
				else
				{
					result = 0;
				}
			}
			else {
				// wifi打开是个正常的
				result = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}
	
	private void finishWithResult() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
	    intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_wifi_check);
		ButterKnife.bind(this);
		initTitleBar();
		scheduleResultReport();
	}
}
