/*
 * Shows whether the phone is charging and lets the user go on to the next check. A receiver
 * registered in onResume and removed in onPause reads the plug state from battery-changed
 * broadcasts. It posts 1 (charging) or -1 (not charging) from a worker thread to the main-thread
 * Handler, which updates the views and the cached "launch" value. The page shows the not-charging
 * state until the first broadcast arrives.
 */
package com.project.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.app.base.BaseActivity;
import com.project.app.base.PhoneNavigator;
import com.qhj.evaluate.xjh.R;

public class PhoneCheckBatteryActivity extends BaseActivity {

    private TextView statusText;
    private TextView nextButton;

    private ImageView batteryImage;

    /**
     * Created on the main thread, so handleMessage runs there and may touch the views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                showChargingOk();
            } else if (msg.what == -1) {
                showChargingError();
            }
        }
    };

    private void showInitialStatus() {
        // Until a broadcast says otherwise, charging counts as failed and "launch_l1" is cached.
        showChargingError();
    }

    private void sendBatteryMessage(final int what) {
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = what;
                msg.obj = "";
                handler.sendMessage(msg);
            }
        }.start();
    }

    private void initViews() {
        batteryImage = (ImageView) findViewById(R.id.imgBattery);
        statusText = (TextView) findViewById(R.id.txtModel);
        nextButton = (TextView) findViewById(R.id.txtNext);
        nextButton.setOnClickListener(this);
    }

    private IntentFilter createBatteryFilter() {
        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        batteryFilter.addAction(Intent.ACTION_BATTERY_LOW);
        batteryFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        return batteryFilter;
    }

    private void showChargingOk() {
        // Charging works, so the failure mark stored by showChargingError is removed.
        app.removeCachedValue("launch");
        statusText.setText("充电功能正常");
        nextButton.setText("充电正常，下一步");
        nextButton.setBackgroundResource(R.color.check_battery_ok);
        batteryImage.setImageResource(R.mipmap.battery_check_ok);
    }

    private void showChargingError() {
        app.putCachedValue("launch", "launch_l1");
        statusText.setText("请连接手机充电电源");
        nextButton.setText("充电异常");
        nextButton.setBackgroundResource(R.color.check_battery_failer);
        batteryImage.setImageResource(R.mipmap.battery_check_failer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtNext: {
                // Moves on whatever the charging state; the outcome is only what showChargingOk or
                // showChargingError left in the cache.
                PhoneNavigator.openCheckNext(this, null);
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_check_battery);
        initViews();
        showInitialStatus();
    }

    private BatteryReceiver batteryReceiver = new BatteryReceiver();

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registerReceiver in onResume, so the receiver listens only while the page is
        // in front.
        unregisterReceiver(batteryReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Battery-changed is a sticky broadcast, so registering delivers the current state at once
        // and the page updates without waiting for a change.
        registerReceiver(batteryReceiver, createBatteryFilter());
    }

    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Low and okay broadcasts are registered but not acted on here.
            if (action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {
                int plugState = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                // 0是电池 1是交流电 2是USB
                switch (plugState) {
                    case BatteryManager.BATTERY_PLUGGED_AC: {
                        sendBatteryMessage(1);
                    }
                    break;
                    case BatteryManager.BATTERY_PLUGGED_USB: {
                        sendBatteryMessage(1);
                    }
                    break;
                    // Any other state, including 0 for battery only or -1 when the extra is
                    // missing, counts as not charging.
                    default: {
                        sendBatteryMessage(-1);
                    }
                }
            }
        }

    }
}
