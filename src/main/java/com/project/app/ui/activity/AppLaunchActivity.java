/*
 * Launch screen that gathers device details on a worker thread, clears the cached phone and check
 * state, then asks the server to identify the phone model from its build brand and model. A single
 * matching model is saved and leads to fetchDeviceCheck; several go to PhoneChooseActivity, whose
 * OK result on request code 10 resumes at the same step. fetchDeviceCheck first runs
 * checkDeviceSupported, which ends the flow for blank, Apple and Samsung devices, and otherwise
 * compares the device against a remote config file before opening the phone check. Errors either
 * show a retry button that resends the evaluation request, or open an error screen and close this
 * one after one second.
 */
package com.project.app.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.app.api.ApiConfig;
import com.project.app.api.ApiResult;
import com.project.app.api.RequestSender;
import com.project.app.api.ResponseListener;
import com.project.app.api.ResponseParser;
import com.project.app.base.BaseActivity;
import com.project.app.base.CacheManager;
import com.project.app.base.PhoneNavigator;
import com.project.app.model.Brand;
import com.project.app.model.Model;
import com.project.app.model.ToggleState;
import com.project.app.tools.crash.ErrorMessages;
import com.project.app.tools.storage.HardwareInfo;
import com.project.app.tools.storage.RegionDetector;
import com.project.app.tools.util.ArithUtils;
import com.project.app.tools.util.DisplayUtils;
import com.project.app.tools.util.StringUtils;
import com.qhj.evaluate.xjh.R;

import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class AppLaunchActivity extends BaseActivity {
    private LinearLayout loadingLayout;
    private TextView tryAgainButton;
    private TextView errorMessageView;
    /**
     * JSON text built by collectDeviceInfo and sent as the "remark" parameter; it stays null if
     * collection threw before the end.
     */
    private String deviceInfoJson;
    /**
     * Created in a field initializer on the thread that constructs the activity, so messages run
     * on that thread's looper: what 1 starts the evaluation request, what -1 shows the error
     * dialog, and any other value is ignored.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                requestDeviceEvaluation();
            } else if (msg.what == -1) {
                showMessageDialog("无法获取该手机存储权限，导致无法对该手机进行正常估价！");
            }
        }
    };

    /**
     * Runs on a background thread so device probing and cache clearing stay off the UI thread, and
     * reports back only through messageHandler. A failure in collectDeviceInfo is printed and
     * skipped, so the request still goes out with whatever deviceInfoJson holds, while a failure
     * in the cache steps sends -1 and no request is made.
     */
    private void startInitTask() {
        new Thread() {

            @Override
            public void run() {
                Message msg = new Message();
                try {
                    collectDeviceInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Cached phone info and check state are cleared and reset so each evaluation
                    // starts from empty state.
                    CacheManager.getInstance().clearPhoneInfo(app);
                    CacheManager.getInstance().clearCheckState(app);
                    CacheManager.getInstance().resetCheckState(app);
                    msg.what = 1;
                    msg.obj = "";
                    messageHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = "";
                    messageHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    private void requestDeviceEvaluation() {
        // A fresh TreeMap on each call, so a retry sends only these three keys, ordered by key
        // name.
        params = new TreeMap<>();
        params.put("brandcode", Build.BRAND);
        params.put("modelcode", Build.MODEL);
        params.put("remark", deviceInfoJson);
        RequestSender rs = new RequestSender();
        rs.postRequest(this, ApiConfig.endpointJ0004, this.params,
                new ResponseListener() {

                    @Override
                    public void onSuccess(String content) {
                        try {
                            ApiResult<List<Brand>> result = ResponseParser.parseBrands(app, content);
                            // Any status other than "ResponseSuccess" shows its message with the
                            // retry button.
                            if (result.getStatus().equals("ResponseSuccess")) {
                                List<Brand> brands = result.getData();
                                if (brands.size() > 0) {
                                    Brand brand = brands.get(0);
                                    List<Model> models = brand.getModels();
                                    // Exactly one model is saved with its brand id and the flow
                                    // continues. With several, the list goes through the cache to
                                    // the chooser, and an OK result for request code 10 resumes at
                                    // fetchDeviceCheck. A brand without models is an unknown model.
                                    if (models.size() == 1) {
                                        Model model = models.get(0);
                                        model.setBrandId(brand.getBrandId());
                                        CacheManager.getInstance().savePhoneInfo(app, model);
                                        fetchDeviceCheck();
                                    } else if (models.size() > 0) {
                                        CacheManager.getInstance().phoneList = models;
                                        Intent i = new Intent();
                                        i.setClass(AppLaunchActivity.this,
                                                PhoneChooseActivity.class);
                                        i.putExtra("brandid", brand.getBrandId());
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivityForResult(i, 10);
                                    } else {
                                        showErrorAndExit("该手机暂不支持回收！机型：未知");
                                    }
                                } else {
                                    showErrorAndExit("该手机暂不支持回收！机型：未知");
                                }
                            } else {
                                showError(result.getMessage());
                            }
                        } catch (Exception e) {
                            // Parsing errors, including a null status or data list, are turned
                            // into a message by ErrorMessages and shown with the retry button.
                            String msg = ErrorMessages.getErrorMessage(app, 0,
                                    e);
                            showError(msg);
                        }
                    }

                    // A failed request shows its message with the retry button.
                    @Override
                    public void onFailure(String msg) {
                        showError(msg);
                    }

                });
    }

    /**
     * Schedules, 1000 ms later, opening the check-error screen with the message and finishing this
     * activity; the activity stays on screen during that delay.
     */
    private void showErrorAndExit(final String message) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                PhoneNavigator.openCheckError(AppLaunchActivity.this, message);
                AppLaunchActivity.this.finish();
            }
        }, 1000);
    }

    /**
     * Builds deviceInfoJson by hand with the string keys dpi, screen_fbl, rammem, sdrom, sysrom
     * and imeicode, in that order.
     */
    private void collectDeviceInfo() {
        int height = DisplayUtils.getScreenHeight(this);
        int width = DisplayUtils.getScreenWidth(this);
        // Height comes first, e.g. a 1920 by 1080 screen gives "1920x1080".
        String screenFbl = height + "x" + width;
        String density = String.valueOf(DisplayUtils.getDensity(this));
        String dpi = null;
        // Keeps only the whole part of the density text, e.g. "2.75" gives "2" and "3" stays "3".
        if (density.contains(".")) {
            dpi = density.substring(0, density.indexOf("."));
        } else {
            dpi = density;
        }
        HardwareInfo hwInfo = new HardwareInfo();
        long sdStorage = hwInfo.getExternalStorageTotal(this);
        long sysStorage = hwInfo.getDataStorageTotal(this);
        // Total memory is integer-divided by 1048576, e.g. 4294967296 gives 4096, which then takes
        // the GB branch below.
        long ramStorage = hwInfo.getTotalMemory(this) / (1024 * 1024);
        String sysRom = "";
        // Below 1024 the number is labelled MB as is, e.g. 512 gives "512MB"; from 1024 up it is
        // divided by 1024 through ArithUtils.divide with scale 2 and labelled GB. The same rule is
        // used for sdRom and ram.
        if (sysStorage < 1024) {
            sysRom = sysStorage + "MB";
        } else {
            sysRom = ArithUtils.divide(sysStorage, 1024D, 2) + "GB";
        }
        String sdRom = "";
        if (sdStorage < 1024) {
            sdRom = sdStorage + "MB";
        } else {
            sdRom = ArithUtils.divide(sdStorage, 1024D, 2) + "GB";
        }
        String ram = "";
        if (ramStorage < 1024) {
            ram = ramStorage + "MB";
        } else {
            ram = ArithUtils.divide(ramStorage, 1024D, 2) + "GB";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\"dpi\":\"").append(dpi).append("\",");
        sb.append("\"screen_fbl\":\"").append(screenFbl).append("\",");
        sb.append("\"rammem\":\"").append(ram).append("\",");
        sb.append("\"sdrom\":\"").append(sdRom).append("\",");
        sb.append("\"sysrom\":\"").append(sysRom).append("\",");
        // The IMEI comes from the app object using the telephony service and the build brand; as
        // the last field it gets no trailing comma.
        String imei = app.getImei((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE), Build.BRAND);
        sb.append("\"imeicode\":\"").append(imei).append("\"");
        sb.append("}");
        deviceInfoJson = sb.toString();
    }

    /**
     * Used for recoverable errors: loading is hidden, retry is shown, and the message appears both
     * in a dialog and, prefixed, in the error text view.
     */
    private void showError(String error) {
        loadingLayout.setVisibility(View.GONE);
        tryAgainButton.setVisibility(View.VISIBLE);
        showDeviceInfoDialog(error);
        errorMessageView.setText("提示：" + error);
    }

    /**
     * Returns true only when brand and model are both non-empty, the device is not seen as Apple,
     * and the brand is not Samsung. Every false return has already either scheduled
     * showErrorAndExit or, for an accepted Samsung, opened the phone check and finished, so
     * callers simply stop.
     */
    public boolean checkDeviceSupported() {
        if (StringUtils.isEmpty(Build.BRAND) || StringUtils.isEmpty(Build.MODEL)) {
            showErrorAndExit("该手机暂不支持回收！未知机型或品牌");
        } else if (Build.BRAND.toLowerCase().contains("apple") || Build.MODEL.toLowerCase().contains("iphone")) {
            showErrorAndExit("该手机暂不支持回收！机器存疑(sz apple)");
        } else if (Build.BRAND.equalsIgnoreCase("samsung")) {
            RegionDetector rd = new RegionDetector();
            // Samsung devices go on only when the region from RegionDetector equals China or Hong
            // Kong, ignoring case; an empty region or any other value ends the flow.
            String cscCountry = rd.getRegion(this);
            if (StringUtils.isEmpty(cscCountry)) {
                showErrorAndExit("该手机暂不支持回收！未查询到该手机的销售区域");
            } else if (cscCountry.equalsIgnoreCase("Hong Kong") || cscCountry.equalsIgnoreCase("China")) {
                // Each accepted region caches its own value under "version".
                if (cscCountry.equalsIgnoreCase("China")) {
                    app.putCachedValue("version", "version_l0");
                } else if (cscCountry.equalsIgnoreCase("Hong Kong")) {
                    app.putCachedValue("version", "version_l1");
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                List<InputMethodInfo> inputMethods = imm.getInputMethodList();
                boolean hasSamsungIme = false;
                // Scans every installed input method id, lower-cased; a single id containing
                // "inputmethod/.samsung" is enough.
                for (int i = 0; i < inputMethods.size(); i++) {
                    InputMethodInfo input = inputMethods.get(i);
                    String inputname = input.getId().toLowerCase(Locale.CHINA);
                    if (inputname.contains("inputmethod/.samsung")) {
                        hasSamsungIme = true;
                    }
                }
                if (!hasSamsungIme) {
                    showErrorAndExit("该手机暂不支持回收！机器存疑或或该手机不是原版三星操作系统");
                } else {
                    // An accepted Samsung goes straight to the phone check and skips the remote
                    // config test, because this method then returns false to fetchDeviceCheck.
                    PhoneNavigator.openPhoneCheckWithFlag(this, null);
                    finish();
                }
            } else {
                showErrorAndExit("该手机暂不支持回收！销售区域为：" + cscCountry + "，非大陆国行或香港行货");
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Called after a single model is saved or after an OK result on request code 10.
     */
    public void fetchDeviceCheck() {
        if (!checkDeviceSupported()) {
            return;
        }
        RequestSender rs = new RequestSender();
        // Downloads a plain-text config from the server root; its body is compared against this
        // device by RegionDetector.matchesDeviceConfig with a fresh ToggleState.
        rs.sendRequest(this, ApiConfig.serverRoot + "resources/setting/device_ck_sz.txt", new ResponseListener() {

            @Override
            public void onSuccess(String content) {
                try {
                    // A null body is treated as empty, which has no HTML marker and goes on to the
                    // config match.
                    if (content == null) {
                        content = "";
                    }
                    // An HTML page in place of the text file ends the flow on the error screen
                    // instead of matching against it.
                    if (content.contains("DOCTYPE html")) {
                        showErrorAndExit("暂时无法估价，无法访问DEVICE_CK，异常：DOCTYPE html，请联系管理员。");
                    } else {
                        ToggleState ts = new ToggleState();
                        RegionDetector rd = new RegionDetector();
                        // A match flags the device and ends the flow; no match opens the phone
                        // check and finishes this screen.
                        if (rd.matchesDeviceConfig(AppLaunchActivity.this, content, ts)) {
                            showErrorAndExit("该手机暂不支持回收！机器存疑(fb)");
                        } else {
                            PhoneNavigator.openPhoneCheckWithFlag(AppLaunchActivity.this, null);
                            AppLaunchActivity.this.finish();
                        }
                    }
                } catch (Exception e) {
                    // Exceptions and network failures here keep the activity open with the retry
                    // button, but retry restarts from requestDeviceEvaluation, not from this
                    // check.
                    showError("处理DEVICE_CK异常：" + e.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                showError("暂时无法估价，无法访问DEVICE_CK，请检查您的网络是否正常。");
            }
        });
    }

    /**
     * Shows a non-cancellable dialog whose only way out is OK, which opens the system app-details
     * settings for the package in the URI under request code 10, the same code onActivityResult
     * handles.
     */
    public void showPermissionDialog(String content) {
        final AlertDialog msgDialog = new AlertDialog.Builder(this)
                .create();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.show();
        Window window = msgDialog.getWindow();
        window.setContentView(R.layout.common_msg_dialog);
        TextView tipContent = (TextView) window.findViewById(R.id.tv_content);
        tipContent.setText(content);

        TextView okButton = (TextView) window.findViewById(R.id.tv_ok);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri packageURI = Uri.parse("package:com.qhj.evaluate");
                Intent it = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                AppLaunchActivity.this.startActivityForResult(it, 10);
                msgDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is shared by the model chooser and the settings page; any RESULT_OK on
        // it resumes at fetchDeviceCheck, while other codes and results do nothing.
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK) {
                    fetchDeviceCheck();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Retry restores the loading view, clears the old message and resends the evaluation with
        // the deviceInfoJson already collected.
        switch (v.getId()) {
            case R.id.txtTryAgin:
                loadingLayout.setVisibility(View.VISIBLE);
                tryAgainButton.setVisibility(View.GONE);
                errorMessageView.setText("");
                requestDeviceEvaluation();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so it is in place
        // before the layout is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Views are looked up before startInitTask, since showError and the retry handler use them
        // once the request returns.
        loadingLayout = (LinearLayout) this.findViewById(R.id.llLoadding);
        tryAgainButton = (TextView) this.findViewById(R.id.txtTryAgin);
        errorMessageView = (TextView) this.findViewById(R.id.txtErrMsg);
        tryAgainButton.setOnClickListener(this);
        startInitTask();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A granted request code 10 sends the evaluation request directly; a denial opens the
        // settings dialog.
        switch (requestCode) {
            case 10:
                // An interrupted request gives no entries and counts as not granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestDeviceEvaluation();
                } else {
                    showPermissionDialog("您禁止了手机“存储设备”权限，将导致程序不能正常升级，请打开权限后使用");
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
