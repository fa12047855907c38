/*
 * Shows an error message passed in the "errmsg" extra, next to the device's model, brand, Android
 * version, storage and memory. onCreate starts an update check, reads the message, binds the views
 * and then fills them. A failure while filling is printed and leaves the page partly filled.
 */
package com.project.app.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.project.app.base.BaseActivity;
import com.project.app.tools.model.UpdateManager;
import com.project.app.tools.storage.HardwareInfo;
import com.project.app.tools.util.ArithUtils;
import com.qhj.evaluate.xjh.R;

import java.util.TreeMap;

public class PhoneCheckErrActivity extends BaseActivity {

    private TextView modelCodeText;
    private TextView brandText;
    private TextView modelCsText;
    private TextView brandCsText;
    private TextView ramCsText;
    private TextView romCsText;
    private TextView androidVersionText;
    private TextView checkResultText;
    private String errorMessage;

    private void initViews() {
        modelCodeText = (TextView) findViewById(R.id.txtModelCode);
        androidVersionText = (TextView) findViewById(R.id.txtAndroidVersion);
        brandText = (TextView) findViewById(R.id.txtBrand);
        modelCsText = (TextView) findViewById(R.id.txtModelCodelCs);
        brandCsText = (TextView) findViewById(R.id.txtBrandCs);
        ramCsText = (TextView) findViewById(R.id.txtRamCs);
        romCsText = (TextView) findViewById(R.id.txtRomCs);
        checkResultText = (TextView) findViewById(R.id.txtCheckResult);
    }

    private void readErrorMessage() {
        // Null when the caller sent no "errmsg" extra; the result view then stays empty.
        errorMessage = getIntent().getStringExtra("errmsg");
    }

    private void showDeviceInfo() {
        checkResultText.setText(errorMessage);
        HardwareInfo hardwareInfo = new HardwareInfo();
        long totalRom = hardwareInfo.getExternalStorageTotal(this);
        long totalInternalRom = hardwareInfo.getDataStorageTotal(this);
        long totalRam = hardwareInfo.getTotalMemory(this);
        // Only RAM is converted from bytes. The two storage totals are used as returned: below
        // 1024 they are labelled MB, otherwise they are divided by 1024 and labelled GB.
        long ramMb = totalRam / (1024 * 1024);
        String internalRomText;
        String externalRomText;
        String ramSize;
        if (totalInternalRom < 1024) {
            internalRomText = totalInternalRom + "MB";
        } else {
            internalRomText = String.valueOf(ArithUtils.divide(totalInternalRom, 1024.0, 2)) + "GB";
        }
        if (totalRom < 1024) {
            externalRomText = totalRom + "MB";
        } else {
            externalRomText = String.valueOf(ArithUtils.divide(totalRom, 1024.0, 2)) + "GB";
        }
        if (ramMb < 1024) {
            ramSize = ramMb + "MB";
        } else {
            ramSize = String.valueOf(ArithUtils.divide(ramMb, 1024.0, 2)) + "GB";
        }

        modelCodeText.setText(Build.MODEL);
        brandText.setText(Build.BRAND);
        modelCsText.setText(Build.MODEL);
        brandCsText.setText(Build.BRAND);
        // Internal data storage comes first, then external.
        romCsText.setText(internalRomText + "/" + externalRomText);
        ramCsText.setText(ramSize);
        androidVersionText.setText("安卓" + Build.VERSION.RELEASE);
    }

    @Override
    public void onClick(View v) {
        // No view is handled here, so clicks do nothing.
        switch (v.getId()) {

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_check_err);
        UpdateManager.getInstance().checkUpdate(this, false, new TreeMap<String, String>());
        readErrorMessage();
        initViews();
        // The hardware queries may throw; catching here keeps the page open with whatever was set
        // before the failure.
        try {
            showDeviceInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
