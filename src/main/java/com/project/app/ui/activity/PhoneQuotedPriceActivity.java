/*
 * Shows a phone inspection report, asks a server for a recycle price range, and lets the user
 * request a recycle code once a quote has arrived. onCreate loads the cached model and option map
 * from CacheManager, shows the loading dialog and binds the views. It then fills the device and
 * inspection text from the option keys and posts the options to the quote endpoint. A successful
 * quote is stored in a Category attached to the model and shows the two recive buttons; they and
 * the title-bar action post a Base64 JSON payload for a recycle code. The imageLoader and
 * imageHandler pair share imageBytes to move a downloaded model picture from a worker thread to
 * the main-thread ImageView.
 */
package com.project.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.LineChart;
import com.project.app.api.ApiConfig;
import com.project.app.api.RequestSender;
import com.project.app.api.ResponseListener;
import com.project.app.base.BaseActivity;
import com.project.app.base.CacheManager;
import com.project.app.base.PhoneNavigator;
import com.project.app.model.Category;
import com.project.app.model.KeyValue;
import com.project.app.model.Model;
import com.project.app.model.OptionMap;
import com.project.app.tools.crash.ErrorMessages;
import com.project.app.tools.dialog.DialogHelper;
import com.project.app.tools.util.ArithUtils;
import com.project.app.tools.util.JsonUtils;
import com.project.app.tools.util.StringUtils;
import com.project.app.tools.util.ToastUtils;
import com.project.app.view.TitleBar;
import com.qhj.evaluate.xjh.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测报告：显示检测结果并查询回收价格
 */
public class PhoneQuotedPriceActivity extends BaseActivity {
    /**
     * Gets its text from the "screensurface" option key in fillPhoneInfo; a key it does not
     * recognise leaves the layout's own text.
     */
    private TextView screensurfaceResult;
    private TextView photoShowQualityResult;
    private TextView surfaceResult;// 机身完好程度
    private TextView touchResult;// 手机屏幕触摸
    private TextView soakResult;// 进水情况
    private TextView repairResult;// 修补情况
    private TextView callFuncResult;// 通信功能
    private TextView yqjOk;// 验机结果
    private TextView yqjFail;// 验机失败原因

    private TextView modelName;
    private TextView brandName;
    private TextView modelCode;
    private TextView imeiOrMeid;
    private TextView phoneOtherInfo;

    /**
     * Receives the bitmap decoded by imageHandler.
     */
    private ImageView product;
    /**
     * The visibility of recive acts as a gate: the title-bar action only requests a code while it
     * is VISIBLE, and only a successful quote makes it so.
     */
    private TextView recive;
    private TextView recive2;
    private TextView priceText;

    /**
     * Holds the "预计价值" range built from the quoted price.
     */
    private TextView predictPriceInfo;
    private TextView nextWeekDropPriceInfo;
    private LineChart priceChart;

    /**
     * 手机型号
     */
    private Model model;
    /**
     * 品牌分类
     */
    private Category category;
    /**
     * 选项集合
     */
    private Map<String, KeyValue> keyValues;
    /**
     * 选项
     */
    private OptionMap optionMap;
    /**
     * Read from the "storecode" intent extra in fillPhoneInfo.
     */
    private String storeCode;
    /**
     * 型号图片地址
     */
    private String imageUrl;

    /**
     * Written by imageLoader on its worker thread and read by imageHandler only after the what ==
     * 1 message arrives.
     */
    private byte[] imageBytes;

    /**
     * Created during construction on the main thread, so this no-argument Handler posts to the
     * main looper, where touching the ImageView is allowed.
     */
    @SuppressLint("HandlerLeak")
    Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 is the only code imageLoader sends, and only after imageBytes has been filled.
            if (msg.what == 1) {
                if (imageBytes != null) {
                    // decodeByteArray returns null when the bytes are not a decodable image, and
                    // setImageBitmap(null) then clears the view.
                    Bitmap photo = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    if (product != null) {
                        product.setImageBitmap(photo);
                    }
                }
            }
        }
    };

    /**
     * Does blocking network I/O on imageUrl, so it has to run off the main thread; the result goes
     * back only through imageHandler.
     */
    Runnable imageLoader = new Runnable() {

        @Override
        public void run() {
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Only a 10-second read timeout is set; the connect step uses the connection's
                // default timeout.
                conn.setReadTimeout(10000);
                int code = conn.getResponseCode();
                // Any status other than 200 sends no message, so the image view keeps whatever it
                // showed before.
                if (code == 200) {
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] b = new byte[1024];
                    int len = -1;
                    // Copies the body in 1024-byte chunks until read returns -1 at end of stream.
                    while ((len = is.read(b)) != -1) {
                        bos.write(b, 0, len);
                    }
                    imageBytes = bos.toByteArray();
                    bos.close();
                    is.close();
                    Message msg = new Message();
                    msg.what = 1;
                    imageHandler.sendMessage(msg);
                }
            } catch (IOException e) {
                // I/O errors are only logged; no message is sent.
                e.printStackTrace();
            }
        }
    };

    /**
     * The left button closes the screen. The right "获取验机码" button needs a finished quote, because
     * requestRecycleCode reads the check id that only a quote puts into the model's Category.
     */
    private void setupTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);

        titleBar.setBackgroundColor(getResources().getColor(R.color.title_nav_bg));

        titleBar.setLeftImageResource(R.mipmap.btn_po_left);
        titleBar.setLeftTextColor(android.graphics.Color.WHITE);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setTitle(getString(R.string.jiancebaobao));
        titleBar.setTitleColor(android.graphics.Color.WHITE);
        titleBar.setSubTitleColor(android.graphics.Color.WHITE);
        titleBar.setDividerColor(getResources().getColor(R.color.transparent));

        titleBar.setActionTextColor(android.graphics.Color.parseColor("#fff000"));
        TitleBar.TitleBarButton button = new TitleBar.TitleBarButton("获取验机码") {

            @Override
            public void onClick(View v) {
                // recive becomes VISIBLE only in the quote success branch, so this check stands
                // for "a quote with a check id exists".
                if (recive.getVisibility() == View.VISIBLE) {
                    requestRecycleCode();
                } else {
                    showMessageDialog("无法获取验机码！");
                }

            }
        };
        titleBar.setRightButton(button);
    }

    /**
     * Offers to discard the cached inspection and start over. The dialog is shown before its
     * window content is replaced, so the custom layout is not overwritten when the AlertDialog
     * builds its own view during show.
     */
    private void showInvalidInfoDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // Outside touches are ignored, but the back key can still cancel, because setCancelable is
        // not called.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.common_sure_cancle_dialog);

        TextView set = (TextView) window.findViewById(R.id.tv_set);
        set.setText("抱歉，检测信息失效，请重新检测估价！");
        TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        TextView ok = (TextView) window.findViewById(R.id.tv_ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clears the cached phone info and check state and resets the check state, so the
                // new check flow starts empty. finish() then removes this report from the back
                // stack.
                CacheManager.getInstance().clearPhoneInfo(app);
                CacheManager.getInstance().clearCheckState(app);
                CacheManager.getInstance().resetCheckState(app);
                PhoneNavigator.openPhoneCheckWithFlag(PhoneQuotedPriceActivity.this, null);
                finish();
            }
        });
    }

    // 填充手机信息、检测详情
    private void fillPhoneInfo() {
        // Brand and model code come from Build, that is from the running device, not from the
        // cached model. Each keyValues lookup below must return a non-null KeyValue, or getKey()
        // throws.
        storeCode = getIntent().getStringExtra("storecode");
        modelName.setText(model.getModelName());
        brandName.setText(Build.BRAND);
        modelCode.setText(Build.MODEL);
        imeiOrMeid.setText(app.getCachedValue("imeicode"));
        phoneOtherInfo.setText(app.getStorageInfo());
        // CacheManager.failedItems is shared static state. The view is only overwritten when the
        // text, trimmed, differs from the placeholder "异常或无"; for example " 异常或无 " keeps the
        // layout text.
        if (!CacheManager.failedItems.trim().equals("异常或无")) {
            yqjFail.setText(CacheManager.failedItems);
        }
        if (!CacheManager.passedItems.trim().equals("正常")) {
            yqjOk.setText(CacheManager.passedItems);
        }
        // 显示屏幕的完好程度
        KeyValue screensurface = keyValues.get("screensurface");
        if (!StringUtils.isEmpty(screensurface.getKey())) {
            // The comparison ignores case, so "SCREENSURFACE_L1" also matches. Keys outside l0–l2
            // leave the view unchanged.
            if (screensurface.getKey().equalsIgnoreCase("screensurface_l0")) {
                screensurfaceResult.setText("屏幕完好");
            } else if (screensurface.getKey().equalsIgnoreCase("screensurface_l1")) {
                screensurfaceResult.setText("屏幕有划痕");
            } else if (screensurface.getKey().equalsIgnoreCase("screensurface_l2")) {
                screensurfaceResult.setText("屏幕有破损/裂纹/缺角");
            }
        }
        // 机身完好局部
        KeyValue surface = keyValues.get("surface");
        if (!StringUtils.isEmpty(surface.getKey())) {
            // Surface levels start at l1, not at l0 as the other options do; "surface_l0"
            // therefore leaves the view unchanged.
            if (surface.getKey().equalsIgnoreCase("surface_l1")) {
                surfaceResult.setText("完好无损");
            } else if (surface.getKey().equalsIgnoreCase("surface_l2")) {
                surfaceResult.setText("有掉漆、磕碰");
            } else if (surface.getKey().equalsIgnoreCase("surface_l3")) {
                surfaceResult.setText("机身变形/背板翘起/有凹陷");
            }
        }
        // 是否进水
        KeyValue soak = keyValues.get("soak");
        if (!StringUtils.isEmpty(soak.getKey())) {
            if (soak.getKey().equalsIgnoreCase("soak_l0")) {
                soakResult.setText("无进水");
            } else if (soak.getKey().equalsIgnoreCase("soak_l1")) {
                soakResult.setText("有进水");
            }
        }
        // 是否有拆修
        KeyValue repair = keyValues.get("repair");
        if (!StringUtils.isEmpty(repair.getKey())) {
            // Only repair_l0 and repair_l4 are mapped; any other repair level leaves the layout
            // text in place.
            if (repair.getKey().equalsIgnoreCase("repair_l0")) {
                repairResult.setText("无拆修");
            } else if (repair.getKey().equalsIgnoreCase("repair_l4")) {
                repairResult.setText("有拆修");
            }
        }
        // 通信功能
        KeyValue call_func = keyValues.get("call_func");
        if (!StringUtils.isEmpty(call_func.getKey())) {
            if (call_func.getKey().equalsIgnoreCase("call_func_l0")) {
                callFuncResult.setText("正常");
            } else if (call_func.getKey().equalsIgnoreCase("call_func_l1")) {
                callFuncResult.setText("无法通话");
            }
        }

        // 显示效果
        KeyValue displayscreen = keyValues.get("displayscreen");
        if (!StringUtils.isEmpty(displayscreen.getKey())) {
            // Unlike the checks above, this uses case-sensitive equals and has an else branch. Any
            // other non-empty key, "DISPLAYSCREEN_L1" included, shows "显示正常".
            if (displayscreen.getKey().equals("displayscreen_l1")) {
                photoShowQualityResult.setText("有色差，亮点，色斑，老化");
            } else if (displayscreen.getKey().equals("displayscreen_l2")) {
                photoShowQualityResult.setText("有部分不显示/显示错乱/破损漏液");
            } else {
                photoShowQualityResult.setText("显示正常");
            }
        }
        // 触摸质量
        KeyValue touchQuality = keyValues.get("touchQuality");
        if (!StringUtils.isEmpty(touchQuality.getKey())) {
            // The key "-1" marks a failed touch test; every other non-empty key counts as normal.
            if (touchQuality.getKey().equals("-1")) {
                touchResult.setText("屏幕触摸异常");
            } else {
                touchResult.setText("屏幕触摸正常");
            }
        }
    }

    /**
     * Must run before fillPhoneInfo and requestQuotedPrice, which write into these views. Clicks
     * on both recive buttons go to this activity's onClick.
     */
    private void bindViews() {
        product = (ImageView) findViewById(R.id.imgProduct);
        recive = (TextView) findViewById(R.id.txtRecive);
        recive2 = (TextView) findViewById(R.id.txtRecive2);
        modelName = (TextView) findViewById(R.id.txtModelName);
        brandName = (TextView) findViewById(R.id.txtBrandName);
        modelCode = (TextView) findViewById(R.id.txtModelCode);
        imeiOrMeid = (TextView) findViewById(R.id.txtImeiOrMeid);
        phoneOtherInfo = (TextView) findViewById(R.id.txtPhoneOtherInfo);
        priceText = (TextView) findViewById(R.id.txtPrice);

        predictPriceInfo = (TextView) findViewById(R.id.txtPredictPriceInfo);
        nextWeekDropPriceInfo = (TextView) findViewById(R.id.txtNextWeekDropPriceInfo);
        priceChart = (LineChart) findViewById(R.id.chartPrice);

        screensurfaceResult = (TextView) findViewById(R.id.txtScreensurfaceResult);
        photoShowQualityResult = (TextView) findViewById(R.id.txtPhotoShowQualityResult);
        surfaceResult = (TextView) findViewById(R.id.txtSurfaceResult);
        touchResult = (TextView) findViewById(R.id.txtTouchResult);
        soakResult = (TextView) findViewById(R.id.txtSoakResult);
        repairResult = (TextView) findViewById(R.id.txtRepairResult);
        callFuncResult = (TextView) findViewById(R.id.txtCall_funcResult);
        yqjOk = (TextView) findViewById(R.id.txtYqjOk);
        yqjFail = (TextView) findViewById(R.id.txtYqjFail);

        recive.setOnClickListener(this);
        recive2.setOnClickListener(this);
    }

    // 查询机器价格
    private void requestQuotedPrice() {
        // A missing model, brand id or IMEI key makes the cached inspection unusable, so the user
        // is offered a restart instead of a request.
        KeyValue imeicode = keyValues.get("imeicode");
        // 判断品牌id,imei是否为空
        if (model == null || imeicode == null || StringUtils.isEmpty(model.getBrandId()) || StringUtils.isEmpty(imeicode.getKey())) {
            // The loading dialog from onCreate would otherwise stay over this one.
            DialogHelper.dismissLoadingDialog(loadingDialog);
            showInvalidInfoDialog();
        } else {
            // params is the shared request map; it gets the option JSON plus the brand and model
            // ids and is posted to endpointJ0006.
            params.put("params", buildParamsJson(keyValues));
            params.put("brandid", model.getBrandId());
            params.put("modelid", model.getModelId());
            new RequestSender().postRequest(this, ApiConfig.endpointJ0006, params, new ResponseListener() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // Expects {"result":..., "datainfo":[...]} and uses only the first
                        // datainfo element. If the array is empty, the dialog is dismissed and the
                        // button visibility is left as it was.
                        JSONObject data = JsonUtils.parseObject(response);
                        String statusStr = data.getString("result");
                        if (statusStr.equals("ResponseSuccess")) {
                            JSONArray json = data.getJSONArray("datainfo");
                            if (json.length() > 0) {
                                JSONObject infodata = (JSONObject) json.get(0);

                                String cateid = infodata.getString("cateid");
                                String price = infodata.getString("price");
                                String method = infodata.getString("method");
                                String remark = infodata.getString("remark");
                                String checkid = infodata.getString("checkid");
                                // Non-numeric price text throws NumberFormatException, which lands
                                // in the catch below. For price "1000": p1 = 1030 and p2 = 800, so
                                // the text reads "￥800 - ￥1030" and the drop is ceil(30) = 30.
                                Double p = Double.parseDouble(price);
                                // 上浮3%
                                double p1 = ArithUtils.add(p, p * 0.03);
                                // 下浮20%
                                double p2 = ArithUtils.subtract(p, p * 0.2);
                                int ps = (int) Math.floor(p1);
                                int pe = (int) Math.floor(p2);
                                // Rounding down can reach 0 on small prices. For price "0.5", p2 =
                                // 0.4 floors to 0 and p1 = 0.515 floors to 0, and both are raised
                                // to 1.
                                if (pe <= 0) {
                                    pe = 1;
                                }
                                if (ps <= 0) {
                                    ps = 1;
                                }
                                // 预计掉价3%
                                int price3percent = (int) Math.ceil(ArithUtils.multiply(p, 0.03));
                                // Rounds up, so any positive price yields a drop of at least 1.
                                // For price "10", 3% is 0.3 and ceil gives 1.
                                if (price3percent <= 0) {
                                    price3percent = 1;
                                }
                                predictPriceInfo.setText("预计价值：￥" + pe + " - ￥" + ps);
                                nextWeekDropPriceInfo.setText("该款机器下周预计掉价 " + price3percent + "元，建议尽早回收。");
                                // Category's fields carry the quote: name=cateid, id=price,
                                // logo=method, description=remark and url=checkid.
                                // requestRecycleCode later reads url as checkId, and the model is
                                // re-cached with this Category.
                                category = new Category();
                                category.setName(cateid);
                                category.setId(price);
                                category.setLogo(method);
                                category.setDescription(remark);
                                category.setUrl(checkid);
                                model.setCategory(category);
                                CacheManager.getInstance().savePhoneInfo(app, model);
                                recive.setVisibility(View.VISIBLE);
                                recive2.setVisibility(View.VISIBLE);
                            }
                        } else {
                            recive.setVisibility(View.GONE);
                            recive2.setVisibility(View.GONE);
                            // Any other non-success result shows the server's msg in the
                            // model-name view, not in a toast.
                            if (statusStr.equals("SessionErr")) {
                                ToastUtils.showToast(app, "未登录或登录失效");
                            } else {
                                modelName.setText(data.getString("msg"));
                            }
                        }
                        DialogHelper.dismissLoadingDialog(loadingDialog);
                    } catch (Exception e) {
                        // A missing field or an answer that is no JSON object ends the same way.
                        recive.setVisibility(View.GONE);
                        recive2.setVisibility(View.GONE);
                        ErrorMessages.getErrorMessage(app, 0, e);
                        DialogHelper.dismissLoadingDialog(loadingDialog);
                    }
                }

                @Override
                public void onFailure(String message) {
                    recive.setVisibility(View.GONE);
                    recive2.setVisibility(View.GONE);
                    DialogHelper.dismissLoadingDialog(loadingDialog);
                }
            });

        }
    }

    private void requestRecycleCode() {
        // Requires model.getCategory() to have been set by a successful quote; otherwise the
        // checkId lookup below throws.
        loadingDialog = DialogHelper.showLoadingDialog(PhoneQuotedPriceActivity.this, loadingDialog, null);
        String bas = null;
        // 获取唯一码并转大写
        final String onlyCodeId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        String json;
        // TreeMap keeps the keys in sorted order, so the map is always walked in the same order.
        TreeMap<String, String> treeMap = new TreeMap<String, String>();
        // 检测估价ID
        treeMap.put("checkId", model.getCategory().getUrl());
        // 联系人姓名
        treeMap.put("contactName", "");
        // 联系方式
        treeMap.put("contactPhone", "");
        // 身份证号
        treeMap.put("idCard", "");
        // 交易方式
        treeMap.put("priceType", "1");
        // 唯一码
        treeMap.put("onlyCodeId", onlyCodeId);
        try {
            json = JsonUtils.toJson(treeMap);
            // Base64.DEFAULT wraps lines at 76 characters and ends with a newline. If serialising
            // fails, bas stays null and is sent as the "json" value.
            bas = Base64.encodeToString(json.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        final TreeMap<String, String> sign = new TreeMap<>();
        sign.put("onlyCodeId", onlyCodeId);
        sign.put("signimage", "");
        sign.put("json", bas);
        // Posts to endpointB0025 with the same onlyCodeId inside and outside the encoded payload.
        new RequestSender().postRequest(this, ApiConfig.endpointB0025, sign, new ResponseListener() {

            @Override
            public void onSuccess(String response) {
                // The dialog is dismissed before parsing, so it closes whatever the response
                // holds.
                DialogHelper.dismissLoadingDialog(loadingDialog);
                try {
                    JSONObject data = JsonUtils.parseObject(response);
                    String statusStr = data.getString("result");
                    if (statusStr.equals("ResponseSuccess")) {
                        if (statusStr.equals("-1")) {
                            ToastUtils.showToast(app, data.getString("msg"));
                        } else {
                            // Passes the locally generated onlyCodeId, not a value from the
                            // response, to the next screen.
                            PhoneNavigator.openRecycleCode(PhoneQuotedPriceActivity.this,
                                    onlyCodeId);
                        }
                    } else {
                        if (statusStr.equals("SessionErr")) {
                            ToastUtils.showToast(app, "未登录或登录失效");
                        } else {
                            ToastUtils.showToast(app, data.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here, unlike the quote handler, which catches
                    // every Exception.
                    ErrorMessages.getErrorMessage(PhoneQuotedPriceActivity.this, 0, e);
                }
            }

            @Override
            public void onFailure(String message) {
                DialogHelper.dismissLoadingDialog(loadingDialog);
            }
        });
    }

    /**
     * Hand-builds a flat JSON object from option name to option key, in the map's iteration order,
     * with no escaping of quotes in names or keys. Example: screensurface→(screensurface_l1,"x"),
     * soak→(soak_l0,"-1") and repair→(repair_l0,"") give
     * {"screensurface":"screensurface_l1","repair":"repair_l0"}.
     */
    public String buildParamsJson(Map<String, KeyValue> data) {
        String json = "{";
        for (Map.Entry<String, KeyValue> entry : data.entrySet()) {
            // A null value throws on getValue().
            KeyValue kv = entry.getValue();
            // 值为－1就跳过不添加
            if (StringUtils.isEmpty(kv.getValue()) || !kv.getValue().equals("-1")) {
                // An entry is skipped when its value is exactly "-1" (an empty value is kept) or
                // when its key is empty.
                if (!StringUtils.isEmpty(kv.getKey())) {
                    // 添加key
                    if (entry.getKey().equalsIgnoreCase("screensurface")) {
                        // The touch result is read from the app cache, not from this map. A cached
                        // "-1" forces screensurface_l2, whatever screen key was chosen.
                        String key = app.getCachedValue("touchQuality");
                        if (!StringUtils.isEmpty(key) && key.equals("-1")) {
                            json += "\"" + entry.getKey() + "\":";
                            // 判断触屏是否有问题，有获取对应的id
                            json += "\"screensurface_l2\",";
                        } else {
                            json += "\"" + entry.getKey() + "\":";
                            // 获得value的id
                            json += "\"" + kv.getKey() + "\",";
                        }
                    } else {
                        json += "\"" + entry.getKey() + "\":";
                        // 获得value的id
                        json += "\"" + kv.getKey() + "\",";
                    }
                }
            }
        }
        // Cuts off the trailing comma. If no entry was added, lastIndexOf returns -1 and
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        json = json.substring(0, json.lastIndexOf(",")) + "}";

        return json;
    }

    @Override
    public void onClick(View view) {
        // Both recive buttons request a recycle code; other ids fall through and do nothing.
        switch (view.getId()) {
            case R.id.txtRecive2:
                requestRecycleCode();
                break;
            case R.id.txtRecive:
                requestRecycleCode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_quoted_price);
        ButterKnife.bind(this);
        // Both values come from CacheManager; optionMap must not be null, since getOptions is
        // called on it directly.
        model = CacheManager.getInstance().loadPhoneInfo(app);
        optionMap = CacheManager.getInstance().loadCheckState(app);

        keyValues = optionMap.getOptions();
        // Shown before any request is sent. Every branch of requestQuotedPrice, the invalid-info
        // path included, dismisses it.
        loadingDialog = DialogHelper.showLoadingDialog(PhoneQuotedPriceActivity.this, loadingDialog, null);

        // The title bar, the views and the report text are set up before the quote request, whose
        // callbacks write into those views.
        setupTitleBar();
        bindViews();
        fillPhoneInfo();
        // 请求价格
        requestQuotedPrice();
    }
}
