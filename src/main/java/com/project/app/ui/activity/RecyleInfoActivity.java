/*
 * Collects contact details for a recycle order and submits them. The screen opens on an agreement
 * panel; agreeing hides it and slides in the contact form. Commit runs validateForm, which checks
 * name, phone and ID card in order, shows the first problem in a dialog and, on success, fills the
 * inherited params map. submitRecycleInfo then adds a random order code, wraps params as Base64
 * JSON and posts it behind a loading dialog. On a success reply, it opens the recycle code screen
 * with that code.
 */
package com.project.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.project.app.api.ApiConfig;
import com.project.app.api.RequestSender;
import com.project.app.api.ResponseListener;
import com.project.app.base.BaseActivity;
import com.project.app.base.CacheManager;
import com.project.app.base.PhoneNavigator;
import com.project.app.tools.crash.ErrorMessages;
import com.project.app.tools.dialog.DialogHelper;
import com.project.app.tools.util.IdCardValidator;
import com.project.app.tools.util.JsonUtils;
import com.project.app.tools.util.StringUtils;
import com.project.app.tools.util.ToastUtils;
import com.project.app.view.TitleBar;
import com.qhj.evaluate.xjh.R;

import java.text.ParseException;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RecyleInfoActivity extends BaseActivity {

	@BindView(R.id.btnAgreenment)
	Button btnAgreenment;
	@BindView(R.id.btnCommit)
	Button btnCommit;
	private EditText contactNameEdit;
	private EditText contactPhoneEdit;
	private EditText idCardEdit;
	private String contactPhone;
	private boolean agreed = false;
	@BindView(R.id.flRecycleAgreement)
	FrameLayout flRecycleAgreement;
	@BindView(R.id.flUserEditInfo)
	FrameLayout flUserEditInfo;
	private TranslateAnimation slideInAnimation;
	
    @BindView(R.id.title_bar)
    TitleBar title_bar;

	// 动画处理
	private void initAnimation() {
		// Starts two of its own widths to the left and slides into place; a form 300 px wide
		// starts at -600 px.
		slideInAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -2.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideInAnimation.setDuration(500); // 设置动画持续时间
	}

    // 绑定界面元素
 	private void bindContactViews() {
 		contactNameEdit = (EditText) findViewById(R.id.edit_contact_name);
 		contactPhoneEdit = (EditText) findViewById(R.id.edit_contact_phone_num);
 		idCardEdit = (EditText) findViewById(R.id.edit_contact_fulladdress);
 	}
    // 初始化标题栏
 	private void initTitleBar() {
 		TitleBar bar = (TitleBar) findViewById(R.id.title_bar);
 		bar.setBackgroundColor(getResources().getColor(R.color.recycle_agreenment_bg));
 		bar.setLeftImageResource(R.mipmap.btn_po_left);
 		bar.setLeftTextColor(Color.WHITE);
 		bar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
 		bar.setTitle("");
 		bar.setTitleColor(Color.WHITE);
 		bar.setSubTitleColor(Color.WHITE);
 		bar.setDividerColor(getResources().getColor(R.color.transparent));
 		bar.setActionTextColor(Color.WHITE);
 	}

    /**
     * Returns true only when every field passes. Each failure shows one message dialog and leaves
     * result false, so only the first problem found is reported.
     */
    private boolean validateForm() {
 		boolean result = false;

 		// check edit text
 		String userName = contactNameEdit.getText().toString();
 		// Stored in a field before any check runs.
 		contactPhone = contactPhoneEdit.getText().toString();
 		String idCard = idCardEdit.getText().toString();

 		if (StringUtils.isEmpty(userName)) {
 			showMessageDialog("姓名不能为空");
 		} else {
 			// Spaces are removed before the length and name checks, and the stripped name is what
 			// gets sent; "A B" becomes "AB" and meets the two-character minimum.
 			userName = userName.replace(" ", "");
 			if (userName.length() < 2) {
 				showMessageDialog("请输入正确的姓名");
 			} else {

 				if (StringUtils.isChineseName(userName) || StringUtils.isEnglishName(userName)) {
 					if (StringUtils.isEmpty(contactPhone)) {
 						showMessageDialog("手机号码不能为空");
 					} else {
 						if (StringUtils.isValidMobile(contactPhone)) {
 							if (StringUtils.isEmpty(idCard)) {
 								showMessageDialog("身份证号码不能为空");
 							} else {
 								boolean isIdCard = true;
 								// A ParseException refuses the number as well.
 								try {
 									// A non-empty string from the validator is the reason for
 									// refusal.
 									String err = IdCardValidator.validate(idCard);
 									if (!StringUtils.isEmpty(err)) {
 										isIdCard = false;
 										showMessageDialog("身份证错误： " + err);
 									}
 								} catch (ParseException e) {
 									e.printStackTrace();
 									isIdCard = false;
 									showMessageDialog("身份证错误： " + e.getMessage());
 								}
 								
 								if (isIdCard) {

 									// params is inherited and replaced on each successful
 									// validation, so nothing from an earlier attempt remains.
 									params = new TreeMap<String, String>();
 									// checkId comes from the category URL of the cached phone
 									// info.
 									params.put("checkId", CacheManager.getInstance().loadPhoneInfo(app).getCategory().getUrl());
 									params.put("contactName", userName);
 									params.put("contactPhone", contactPhone);
 									// Upper-cased, so a lowercase letter such as a final x is sent
 									// as X.
 									params.put("idCard", idCard.toUpperCase());
 									params.put("priceType", "1");
 									result = true;
								}
 								
 							}
 						} else {
 							showMessageDialog("手机号码输入不正确");
 						}
 					}
 				} else {
 					showMessageDialog("请输入正确的姓名");
 				}
 			}
 		}

 		return result;
 	}
    	
    private void submitRecycleInfo() { 
		// Both response callbacks dismiss the loading dialog.
		loadingDialog = DialogHelper.showLoadingDialog(this, loadingDialog, null);
        // 提交用户填写的回收信息给服务器
        final String onlyCode = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        params.put("onlyCodeId", onlyCode);
        String json = null;
		try {
			// Base64.DEFAULT inserts line breaks every 76 characters and ends with a newline.
			json = Base64.encodeToString(JsonUtils.toJson(params).getBytes("UTF-8"), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TreeMap<String, String> jsonParams = new TreeMap<String, String>();
		jsonParams.put("onlyCodeId", onlyCode);
		jsonParams.put("signimage", "");
		jsonParams.put("json", json);
		RequestSender requestSender = new RequestSender();
		// Only onlyCodeId and json carry data; signimage is sent empty.
		requestSender.postRequest(this, ApiConfig.endpointB0025, jsonParams, new ResponseListener() {
			@Override
			public void onFailure(String message) {
				DialogHelper.dismissLoadingDialog(loadingDialog);
			}
			@Override
			public void onSuccess(String response) {
				DialogHelper.dismissLoadingDialog(loadingDialog);
				try {
					JSONObject jsonObject = JsonUtils.parseObject(response);
					String result = jsonObject.getString("result");
					// ResponseSuccess opens the recycle code screen for onlyCode. SessionErr means
					// the login is missing or expired. Any other result shows the server's msg.
					if (result.equals("ResponseSuccess")) {
						if (result.equals("-1")) {
							ToastUtils.showToast(app, jsonObject.getString("msg"));
						} else {
							PhoneNavigator.openRecycleCode(RecyleInfoActivity.this, onlyCode);
						}
					}
					else if(result.equals("SessionErr")) {
						ToastUtils.showToast(app, "未登录或登录失效");
					}
					else {
						ToastUtils.showToast(app, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					// Reached when result or msg is missing from the reply.
					ErrorMessages.getErrorMessage(RecyleInfoActivity.this, 0, e);
				}
			}
		});
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (RESULT_OK == resultCode) {
                    Bundle bundle = data.getExtras();
                    String contents = bundle.getString("result");
                }
                break;

            default:
                break;
        }
    }
    
    @Override
	@OnClick({R.id.btnAgreenment, R.id.btnCommit })
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnAgreenment:
				// 同意协议
				flRecycleAgreement.setVisibility(View.GONE);
				btnAgreenment.setVisibility(View.GONE);
				// The form slides in from the left as it becomes visible. The agreement panel and
				// its button stay gone for the rest of the screen's life.
				flUserEditInfo.startAnimation(slideInAnimation);
				flUserEditInfo.setVisibility(View.VISIBLE);
				break;
			case R.id.btnCommit:
				// Nothing is sent unless validation passed and filled params.
				if (validateForm()) {
					submitRecycleInfo();
				}
				break;
			default:
				break;
		}
	}
	
	// life cycle
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recycle_info);
		ButterKnife.bind(this);
		initTitleBar();
	    // The edit fields are looked up by id rather than bound by ButterKnife, so this call must
	    // follow setContentView.
	    bindContactViews();
	    initAnimation();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back finishes the screen here, and the event is still passed to the default handling.
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	    	finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
