/*
 * Shows the phone's brand, model, IMEI, storage and memory, and leads to the next check step.
 * onCreate reads the IMEI first, then binds the views and fills them. The Next button opens manual
 * IMEI entry when the read value looks unusable; otherwise it caches the value and moves on. The
 * back key goes to BackExitHelper, which is created in initViews.
 */
package com.project.app.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.project.app.base.BaseActivity;
import com.project.app.base.CacheManager;
import com.project.app.base.PhoneNavigator;
import com.project.app.tools.BackExitHelper;
import com.project.app.tools.model.UpdateManager;
import com.project.app.tools.storage.HardwareInfo;
import com.project.app.tools.util.ArithUtils;
import com.project.app.tools.util.StorageUtils;
import com.project.app.tools.util.StringUtils;
import com.qhj.evaluate.xjh.R;

public class PhoneCheckActivity extends BaseActivity {

    private TextView modelText;
    private TextView brandText;
    private TextView imeiText;
    private TextView ramText;
    private TextView romText;
    private TextView nextButton;
    private TextView versionText;
    /**
     * Cache key under which saveImei stores the IMEI.
     */
    private String imeiKey = "imeicode";

    private String imei = "";

    private void loadImei() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Must run before fillDeviceInfo and onClick, which both test this value.
        imei = app.getImei(tm, Build.BRAND);
    }

    private void initViews() {
        brandText = (TextView) findViewById(R.id.txtBrand);
        modelText = (TextView) findViewById(R.id.txtModel);
        imeiText = (TextView) findViewById(R.id.txtImeiOrMeid);
        ramText = (TextView) findViewById(R.id.txtRamSize);
        romText = (TextView) findViewById(R.id.txtRomSize);
        versionText = (TextView) findViewById(R.id.txtVersion);

        nextButton = (TextView) findViewById(R.id.txtNext);
        nextButton.setOnClickListener(this);

        backKeyHandler = new BackExitHelper(this);
    }

    private void fillDeviceInfo() {
        brandText.setText(Build.BRAND);
        modelText.setText(CacheManager.getInstance().loadPhoneInfo(app).getModelName());
        versionText.setText("（V" + app.getVersionName() + "）");

        // An IMEI counts as unusable when it is empty, starts with "0000", is shorter than 14
        // characters or contains "123456789". The same test in onClick chooses between manual
        // entry and moving on, so the two conditions must stay in step.
        if (StringUtils.isEmpty(imei) || imei.startsWith("0000") || imei.length() < 14 || imei.contains("123456789")) {
            imeiText.setText("未知");
        } else {
            imeiText.setText(imei);
            imeiText.setCursorVisible(false);
            imeiText.setFocusable(false);
            imeiText.setFocusableInTouchMode(false);
        }

        String totalRomString = StorageUtils.getTotalStorage(this);

        // "GB" and "MB" are removed before single "G"/"M", otherwise a stray "B" would remain.
        // E.g. "31.5 GB" becomes "31.5"; a size in MB is turned into GB below.
        boolean inMegabytes = totalRomString.toUpperCase().contains("M");
        totalRomString = totalRomString
                .replace(" ", "")
                .replace("GB", "")
                .replace("MB", "")
                .replace("gb", "")
                .replace("mb", "")
                .replace("G", "")
                .replace("g", "")
                .replace("M", "")
                .replace("m", "");

        String romSize = "未知";
        // Any text left that isn't a number, such as a unit other than G or M, makes parseFloat
        // throw.
        float value = Float.parseFloat(totalRomString);
        if (inMegabytes) {
            // Megabytes are divided by 1000: "2000 MB" becomes 2.0 and maps to "2 G" below.
            value = value / 1000;
        }

        // Rounds the size up to a common capacity, and each bucket includes its upper bound: 31.5
        // maps to "32 G", and so does exactly 32.
        if (value <= 0.25) {
            romSize = "256 MB";
        } else if (value > 0.25 && value <= 0.5) {
            romSize = "512 MB";
        } else if (value > 0.5 && value <= 0.75) {
            romSize = "768 MB";
        } else if (value > 0.75 && value <= 1) {
            romSize = "1 G";
        } else if (value > 1 && value <= 2) {
            romSize = "2 G";
        } else if (value > 2 && value <= 4) {
            romSize = "4 G";
        } else if (value > 4 && value <= 8) {
            // Between 4 and 8 GB the label depends on the Android version: "16 G" on Lollipop or
            // newer, "8 G" below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                romSize = "16 G";
            } else {
                romSize = "8 G";
            }
        } else if (value > 8 && value <= 16) {
            romSize = "16 G";
        } else if (value > 16 && value <= 32) {
            romSize = "32 G";
        } else if (value > 32 && value <= 64) {
            romSize = "64 G";
        } else if (value > 64 && value <= 128) {
            romSize = "128 G";
        } else if (value > 128 && value <= 256) {
            romSize = "256 G";
        } else if (value > 256) {
            romSize = ">256 G";
        }

        romText.setText("容量（" + romSize + "）");

        HardwareInfo hardwareInfo = new HardwareInfo();
        long totalRam = hardwareInfo.getTotalMemory(this);
        // Converts bytes to whole megabytes by integer division: 3221225472 bytes gives 3072 MB,
        // which is shown below in GB after dividing by 1024.
        long ramMb = totalRam / (1024 * 1024);
        String ramSize = "";
        if (ramMb < 1024) {
            ramSize = ramMb + "MB";
        } else {
            String ramGb = String.valueOf(ArithUtils.divide(ramMb, 1024.0, 2));
            ramSize = ramGb + "GB";
        }

        ramText.setText("内存（" + ramSize + "）");
    }

    private void saveImei(String imei) {
        if (!StringUtils.isEmpty(imei)) {
            // A value starting with A or a is also cached under "meid"; every non-empty value goes
            // under imeiKey.
            if (imei.startsWith("A") || imei.startsWith("a")) {
                app.putCachedValue("meid", imei);
            }
            app.putCachedValue(imeiKey, imei);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtNext: {
                if (StringUtils.isEmpty(imei) || imei.startsWith("0000") || imei.length() < 14 || imei.contains("123456789")) {
                    PhoneNavigator.openImeiInput(this);
                } else {
                    saveImei(imei);
                    PhoneNavigator.openCheckNext(this, null);
                }
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_check);
        UpdateManager.getInstance().checkUpdate(this, false, params);
        loadImei();
        initViews();
        fillDeviceInfo();
    }

    private BackExitHelper backKeyHandler;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is left to BackExitHelper, whose answer becomes the return value.
                return backKeyHandler.handleBackKey(keyCode, event, app);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
