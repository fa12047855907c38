/*
 * Shows the progress of a device-condition checklist: frame and back, screen surface, touch,
 * display, call, repair and soak. Each row's result is read from the app's check cache with
 * app.getCachedValue. refreshResults runs on creation and again whenever a check screen it
 * launched returns through onActivityResult, so the rows follow whatever the check screens stored.
 * Each pass also opens the first check that has no value, which walks the user through the list.
 * The launching flag keeps row taps from starting a second check while one launch is pending. Next
 * proceeds to PhoneNavigator.openYuanqijianCheck only when isAllChecked finds all seven values
 * present.
 */
package com.project.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.project.app.base.BaseActivity;
import com.project.app.base.PhoneNavigator;
import com.project.app.tools.util.StringUtils;
import com.project.app.view.TitleBar;
import com.qhj.evaluate.xjh.R;

public class PhoneCheckNextActivity extends BaseActivity {
	@BindView(R.id.title_bar)
	TitleBar titleBar;
	@BindView(R.id.scrCheck)
	ScrollView scrCheck;
	@BindView(R.id.txtBack)
	TextView txtBack;
	@BindView(R.id.txtNext)
	TextView txtNext;

	@BindView(R.id.llWifi)
	LinearLayout llWifi;
	@BindView(R.id.imgWifiBg)
	ImageView imgWifiBg;
	@BindView(R.id.txtWifiTitle)
	TextView txtWifiTitle;
	@BindView(R.id.txtWifiResult)
	TextView txtWifiResult;

	@BindView(R.id.llCamera)
	LinearLayout llCamera;
	@BindView(R.id.imgCameraBg)
	ImageView imgCameraBg;
	@BindView(R.id.txtCameraTitle)
	TextView txtCameraTitle;
	@BindView(R.id.txtCameraResult)
	TextView txtCameraResult;

	@BindView(R.id.llBkbb)
	LinearLayout llBkbb;
	@BindView(R.id.imgBkbbBg)
	ImageView imgBkbbBg;
	@BindView(R.id.txtBkbbTitle)
	TextView txtBkbbTitle;
	@BindView(R.id.txtBkbbResult)
	TextView txtBkbbResult;

	@BindView(R.id.llPmwg)
	LinearLayout llPmwg;
	@BindView(R.id.imgPmwgBg)
	ImageView imgPmwgBg;
	@BindView(R.id.txtPmwgTitle)
	TextView txtPmwgTitle;
	@BindView(R.id.txtPmwgResult)
	TextView txtPmwgResult;

	@BindView(R.id.llPmcm)
	LinearLayout llPmcm;
	@BindView(R.id.imgPmcmBg)
	ImageView imgPmcmBg;
	@BindView(R.id.txtPmcmTitle)
	TextView txtPmcmTitle;
	@BindView(R.id.txtPmcmResult)
	TextView txtPmcmResult;

	@BindView(R.id.llPmxs)
	LinearLayout llPmxs;
	@BindView(R.id.imgTxxsBg)
	ImageView imgTxxsBg;
	@BindView(R.id.txtTxxsTitle)
	TextView txtTxxsTitle;
	@BindView(R.id.txtTxxsResult)
	TextView txtTxxsResult;

	@BindView(R.id.llthgn)
	LinearLayout llthgn;
	@BindView(R.id.imgThgnBg)
	ImageView imgThgnBg;
	@BindView(R.id.txtThgnTitle)
	TextView txtThgnTitle;
	@BindView(R.id.txtThgnResult)
	TextView txtThgnResult;

	@BindView(R.id.llcxqk)
	LinearLayout llcxqk;
	@BindView(R.id.imgCxqkBg)
	ImageView imgCxqkBg;
	@BindView(R.id.txtCxqkTitle)
	TextView txtCxqkTitle;
	@BindView(R.id.txtCxqkResult)
	TextView txtCxqkResult;

	@BindView(R.id.lljsqk)
	LinearLayout lljsqk;
	@BindView(R.id.imgJsqkBg)
	ImageView imgJsqkBg;
	@BindView(R.id.txtJsqkTitle)
	TextView txtJsqkTitle;
	@BindView(R.id.txtJsqkResult)
	TextView txtJsqkResult;

	/**
	 * These are cache keys for app.getCachedValue. For repair, call and soak, the stored result is
	 * the key plus a level suffix, so callFuncKey gives "call_func_l0" for a normal call and
	 * "call_func_l1" for a faulty one.
	 */
	private String repairKey = "repair"; // 拆修
	private String callFuncKey = "call_func"; // 通话
	private String soakKey = "soak"; // 进水
	private String cameraBackKey = "camera_back";
	private String cameraFrontKey = "camera_front";
	private String wifiKey = "wifi";

	/**
	 * Becomes true once a refresh pass has scheduled an automatic launch, and is cleared only at
	 * the start of the next refresh. While it is true, the row click handlers do nothing.
	 */
	private boolean launching = false;

	/**
	 * Styles the white-on-bar_bg title bar with a transparent divider. Its left button finishes
	 * the activity, just as txtBack does.
	 */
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
		titleBar.setTitle("机身、屏幕及功能检测");
		titleBar.setTitleColor(Color.WHITE);
		titleBar.setSubTitleColor(Color.WHITE);
		titleBar.setActionTextColor(Color.WHITE);
		titleBar.setDividerColor(getResources().getColor(R.color.transparent));
	}

	/**
	 * Redraws every row from the values held in the app's check cache. It also opens the first unchecked
	 * item after a 500 ms delay. The order of the blocks below sets which check opens first:
	 * frame/back, screen surface, touch, display, call, repair, soak. Only one launch is scheduled
	 * per pass.
	 */
	private void refreshResults() {
		// Clearing the flag lets this pass schedule a launch again. Without it, a true value left
		// by the previous pass would block every later automatic launch and every row tap.
		launching = false;

		// A non-empty value outside the three known levels still marks the row as checked, but no
		// branch matches, so the result text keeps whatever it showed before.
		String boardStatus = app.getCachedValue("surface");
		if (!StringUtils.isEmpty(boardStatus)) {
			imgBkbbBg.setImageResource(R.mipmap.ck_checked_bg);
			txtBkbbTitle.setTextColor(getResources().getColor(R.color.theme_blue));

			if (boardStatus.equals("surface_l1")) {
				txtBkbbResult.setText("完好无损");
				txtBkbbResult.setTextColor(getResources().getColor(R.color.check_normal));
			} else if (boardStatus.equals("surface_l2")) {
				txtBkbbResult.setText("有掉漆、磕碰");
				txtBkbbResult.setTextColor(getResources().getColor(R.color.check_err));
			} else if (boardStatus.equals("surface_l3")) {
				txtBkbbResult.setText("机身变形/背板翘起/有凹陷");
				txtBkbbResult.setTextColor(getResources().getColor(R.color.check_err));
			}
		} else {
			imgBkbbBg.setImageResource(R.mipmap.ck_nocheck_bg);
			txtBkbbTitle.setTextColor(getResources().getColor(R.color.text_color));
			txtBkbbResult.setText("");

			// The first empty row in block order claims the single launch. For example, if
			// "surface" is set but "screensurface" is empty, the screen surface check opens and
			// the empty rows after it are only redrawn grey.
			if (!launching) {
				launching = true;
				// The Runnable is posted on the UI thread and runs 500 ms later. Request code 80
				// is one of the codes onActivityResult handles, so returning from this check
				// triggers another refresh.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(PhoneCheckNextActivity.this, PhoneBiankuangbeibanCheckActivity.class);
						startActivityForResult(intent, 80);
					}
				}, 500);
			}
		}

		String screenStatus = app.getCachedValue("screensurface");
		if (!StringUtils.isEmpty(screenStatus)) {
			imgPmwgBg.setImageResource(R.mipmap.ck_checked_bg);
			txtPmwgTitle.setTextColor(getResources().getColor(R.color.theme_blue));

			if (screenStatus.equals("screensurface_l0")) {
				txtPmwgResult.setText("屏幕完好");
				txtPmwgResult.setTextColor(getResources().getColor(R.color.check_normal));
			} else if (screenStatus.equals("screensurface_l1")) {
				txtPmwgResult.setText("屏幕有划痕");
				txtPmwgResult.setTextColor(getResources().getColor(R.color.check_err));
			} else if (screenStatus.equals("screensurface_l2")) {
				txtPmwgResult.setText("屏幕有破损/裂纹/缺角");
				txtPmwgResult.setTextColor(getResources().getColor(R.color.check_err));
			}
		} else {
			imgPmwgBg.setImageResource(R.mipmap.ck_nocheck_bg);
			txtPmwgTitle.setTextColor(getResources().getColor(R.color.text_color));
			txtPmwgResult.setText("");

			if (!launching) {
				launching = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(PhoneCheckNextActivity.this, PhonePingmuwaiguanCheckActivity.class);
						startActivityForResult(intent, 90);
					}
				}, 500);
			}

		}

		String touchStatus = app.getCachedValue("touchQuality");
		if (!StringUtils.isEmpty(touchStatus)) {
			imgPmcmBg.setImageResource(R.mipmap.ck_checked_bg);
			txtPmcmTitle.setTextColor(getResources().getColor(R.color.theme_blue));

			// Only the exact value "-1" counts as a touch fault. Any other non-empty value is
			// shown as normal touch.
			if (touchStatus.equals("-1")) {
				txtPmcmResult.setTextColor(getResources().getColor(R.color.check_err));
				txtPmcmResult.setText("触摸异常");
			} else {
				txtPmcmResult.setTextColor(getResources().getColor(R.color.check_normal));
				txtPmcmResult.setText("触摸正常");
			}
		} else {
			imgPmcmBg.setImageResource(R.mipmap.ck_nocheck_bg);
			txtPmcmTitle.setTextColor(getResources().getColor(R.color.text_color));
			txtPmcmResult.setText("");

			if (!launching) {
				launching = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(PhoneCheckNextActivity.this, PhoneTouchCheckActivity.class);
						startActivityForResult(intent, 40);
					}
				}, 500);
			}
		}

		String displayStatus = app.getCachedValue("displayscreen");
		if (!StringUtils.isEmpty(displayStatus)) {
			imgTxxsBg.setImageResource(R.mipmap.ck_checked_bg);
			txtTxxsTitle.setTextColor(getResources().getColor(R.color.theme_blue));

			if (displayStatus.equals("displayscreen_l0")) {
				txtTxxsResult.setText("显示正常");
				txtTxxsResult.setTextColor(getResources().getColor(R.color.check_normal));
			} else if (displayStatus.equals("displayscreen_l1")) {
				txtTxxsResult.setText("有色差，亮点，色斑，老化");
				txtTxxsResult.setTextColor(getResources().getColor(R.color.check_err));
			} else if (displayStatus.equals("displayscreen_l2")) {
				txtTxxsResult.setText("无法显示或内屏破损");
				txtTxxsResult.setTextColor(getResources().getColor(R.color.check_err));
			}
		} else {
			imgTxxsBg.setImageResource(R.mipmap.ck_nocheck_bg);
			txtTxxsTitle.setTextColor(getResources().getColor(R.color.text_color));
			txtTxxsResult.setText("");

			if (!launching) {
				launching = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(PhoneCheckNextActivity.this, PhoneScreenShowQualityCheckActivity.class);
						startActivityForResult(intent, 30);
					}
				}, 500);
			}
		}

		// 通话
		String callFuncStatus = app.getCachedValue(callFuncKey);
		if (!StringUtils.isEmpty(callFuncStatus)) {
			imgThgnBg.setImageResource(R.mipmap.ck_checked_bg);
			txtThgnTitle.setTextColor(getResources().getColor(R.color.theme_blue));

			if (callFuncStatus.equals(callFuncKey + "_l0")) {
				txtThgnResult.setText("通话正常");
				txtThgnResult.setTextColor(getResources().getColor(R.color.check_normal));
			} else if (callFuncStatus.equals(callFuncKey + "_l1")) {
				txtThgnResult.setText("通话异常");
				txtThgnResult.setTextColor(getResources().getColor(R.color.check_err));
			}
		} else {
			imgThgnBg.setImageResource(R.mipmap.ck_nocheck_bg);
			txtThgnTitle.setTextColor(getResources().getColor(R.color.text_color));
			txtThgnResult.setText("");

			if (!launching) {
				launching = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Only this automatic launch scrolls the check list to its bottom before
						// starting the next screen.
						scrCheck.fullScroll(View.FOCUS_DOWN);
						Intent intent = new Intent();
						intent.setClass(PhoneCheckNextActivity.this, PhoneTonghuaCheckActivity.class);
						startActivityForResult(intent, 50);
					}
				}, 500);
			}
		}

		String repairStatus = app.getCachedValue(repairKey);
		if (!StringUtils.isEmpty(repairStatus)) {
			imgCxqkBg.setImageResource(R.mipmap.ck_checked_bg);
			txtCxqkTitle.setTextColor(getResources().getColor(R.color.theme_blue));

			// Repair recognises only levels _l0 (no repair) and _l4 (repaired). Any other stored
			// level leaves the result text unchanged.
			if (repairStatus.equals(repairKey + "_l0")) {
				txtCxqkResult.setText("无拆无修");
				txtCxqkResult.setTextColor(getResources().getColor(R.color.check_normal));
			} else if (repairStatus.equals(repairKey + "_l4")) {
				txtCxqkResult.setText("有拆修");
				txtCxqkResult.setTextColor(getResources().getColor(R.color.check_err));
			}
		} else {
			imgCxqkBg.setImageResource(R.mipmap.ck_nocheck_bg);
			txtCxqkTitle.setTextColor(getResources().getColor(R.color.text_color));
			txtCxqkResult.setText("");

			if (!launching) {
				launching = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(PhoneCheckNextActivity.this, PhoneChaixiuCheckActivity.class);
						startActivityForResult(intent, 60);
					}
				}, 500);
			}
		}

		String soakStatus = app.getCachedValue(soakKey);
		if (!StringUtils.isEmpty(soakStatus)) {
			imgJsqkBg.setImageResource(R.mipmap.ck_checked_bg);
			txtJsqkTitle.setTextColor(getResources().getColor(R.color.theme_blue));

			if (soakStatus.equals(soakKey + "_l0")) {
				txtJsqkResult.setText("无进水/无受潮");
				txtJsqkResult.setTextColor(getResources().getColor(R.color.check_normal));
			} else if (soakStatus.equals(soakKey + "_l1")) {
				txtJsqkResult.setText("进水/受潮");
				txtJsqkResult.setTextColor(getResources().getColor(R.color.check_err));
			}
		} else {
			imgJsqkBg.setImageResource(R.mipmap.ck_nocheck_bg);
			txtJsqkTitle.setTextColor(getResources().getColor(R.color.text_color));
			txtJsqkResult.setText("");

			if (!launching) {
				launching = true;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(PhoneCheckNextActivity.this, PhoneJinshuiCheckActivity.class);
						startActivityForResult(intent, 70);
					}
				}, 500);
			}

		}
	}

	/**
	 * Checks the same seven keys in the same order as refreshResults. At the first empty one it
	 * shows a dialog naming that check and returns false, so the user sees one missing item at a
	 * time. It returns true only when all seven are non-empty. The values themselves are not
	 * compared against the known levels.
	 */
	private boolean isAllChecked() {
		boolean isAllChecked = false;
		String boardStatus = app.getCachedValue("surface");
		if(StringUtils.isEmpty(boardStatus)){
			showMessageDialog("请检测手机边框背板情况");
			return isAllChecked;
		}
		String screenStatus = app.getCachedValue("screensurface");
		if(StringUtils.isEmpty(screenStatus)){
			showMessageDialog("请检测手机屏幕外观情况");
			return isAllChecked;
		}
		String touchStatus = app.getCachedValue("touchQuality");
		if(StringUtils.isEmpty(touchStatus)){
			showMessageDialog("请检测手机屏幕触摸情况");
			return isAllChecked;
		}
		String displayStatus = app.getCachedValue("displayscreen");
		if(StringUtils.isEmpty(displayStatus)){
			showMessageDialog("请检测手机屏幕图像显示情况");
			return isAllChecked;
		}
		String callFuncStatus = app.getCachedValue(callFuncKey);
		if(StringUtils.isEmpty(callFuncStatus)){
			showMessageDialog("请检测手机通话功能");
			return isAllChecked;
		}
		String repairStatus = app.getCachedValue(repairKey);
		if(StringUtils.isEmpty(repairStatus)){
			showMessageDialog("请检测手机拆修情况");
			return isAllChecked;
		}
		String soakStatus = app.getCachedValue(soakKey);
		if(StringUtils.isEmpty(soakStatus)){
			showMessageDialog("请检测手机进水情况");
			return isAllChecked;
		}

		isAllChecked = true;
		return isAllChecked;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every listed code leads to a full refresh. No launch in this class uses 100 or 101.
		// resultCode and data are ignored, so a check that is backed out without storing a value
		// still triggers a refresh, and that refresh schedules the same check again after 500 ms
		// because its row is still empty.
		switch (requestCode) {
			case 30: // 屏幕显示质量
			case 40: // 触摸检测
			case 50: // 通话
			case 60: // 拆修
			case 70: // 进水
			case 80: // 机身边框背板
			case 90: // 屏幕外观
			case 100:
			case 101:
				refreshResults();
				break;
		}
	}

	@Override
	@OnClick({R.id.llBkbb, R.id.llPmwg, R.id.llPmcm, R.id.llPmxs, R.id.llthgn, R.id.llcxqk, R.id.lljsqk, R.id.llCamera,
			R.id.llWifi, R.id.txtBack, R.id.txtNext})
	public void onClick(View v) {
		// Each row case opens the same check screen, with the same request code, that
		// refreshResults would launch automatically for that row.
		switch (v.getId()) {
			case R.id.txtBack:
				finish();
				break;
			case R.id.txtNext: {
				// isAllChecked shows its own dialog when something is missing, so a false result
				// here needs no further handling.
				if (isAllChecked()) {
					PhoneNavigator.openYuanqijianCheck(this, null);
				}
			}
			break;
			case R.id.llBkbb: {
				// A tap is ignored once a refresh has scheduled an automatic launch. This stops a
				// second check screen from opening on top of the one about to start.
				if (!launching) {
					Intent intent = new Intent();
					intent.setClass(this, PhoneBiankuangbeibanCheckActivity.class);
					startActivityForResult(intent, 80);
				}
			}
			break;
			case R.id.llPmwg: {
				if (!launching) {
					Intent intent = new Intent();
					intent.setClass(this, PhonePingmuwaiguanCheckActivity.class);
					startActivityForResult(intent, 90);
				}
			}
			break;
			case R.id.llPmcm: {
				if (!launching) {
					Intent intent = new Intent();
					intent.setClass(this, PhoneTouchCheckActivity.class);
					startActivityForResult(intent, 40);
				}
			}
			break;
			case R.id.llPmxs: {
				if (!launching) {
					Intent intent = new Intent();
					intent.setClass(this, PhoneScreenShowQualityCheckActivity.class);
					startActivityForResult(intent, 30);
				}
			}
			break;
			// This case has no braces like the ones above. That works because the local intent
			// variable is still scoped to this switch, and each case declares its own only once
			// per block.
			case R.id.llthgn: //通话功能
				if (!launching) {
					Intent intent = new Intent();
					intent.setClass(this, PhoneTonghuaCheckActivity.class);
					startActivityForResult(intent, 50);
				}
				break;
			case R.id.llcxqk://拆修情况
				if (!launching) {
					Intent intent = new Intent();
					intent.setClass(this, PhoneChaixiuCheckActivity.class);
					startActivityForResult(intent, 60);
				}
				break;
			case R.id.lljsqk://进水情况
				if (!launching) {
					Intent intent = new Intent();
					intent.setClass(this, PhoneJinshuiCheckActivity.class);
					startActivityForResult(intent, 70);
				}
				break;
			default:
				break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_check_next);
		// Binding must run before initTitleBar and refreshResults, because both use the injected
		// views and would find them null otherwise.
		ButterKnife.bind(this);
		initTitleBar();
		// The first refresh draws every row and, if any check is still empty, opens the first
		// missing one 500 ms after the screen appears.
		refreshResults();
	}
}
