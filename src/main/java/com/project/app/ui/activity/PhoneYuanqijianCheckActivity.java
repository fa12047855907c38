/*
 * Runs a fixed sequence of twelve hardware checks on the phone and shows each result in a list,
 * then opens the price screen once every check has reported. The camera results come from a
 * separate screen started for a result; the speaker result comes from the user's answer in a
 * dialog; every other check runs on a short-lived background thread and posts its code to
 * resultHandler. The handler records the result, moves the progress ring, and starts the next step
 * by passing along the message's what value. currentCheckKey is shared by the worker threads and
 * the handler, so each worker must set it just before sending its message.
 */
package com.project.app.ui.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.project.app.base.BaseActivity;
import com.project.app.base.CacheManager;
import com.project.app.base.PhoneNavigator;
import com.project.app.model.DetailInfo;
import com.project.app.tools.util.StorageUtils;
import com.project.app.tools.util.StringUtils;
import com.project.app.ui.adapter.PhoneYuanqijianCheckResultAdapter;
import com.project.app.view.RoundProgressBar;
import com.project.app.view.TitleBar;
import com.qhj.evaluate.xjh.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneYuanqijianCheckActivity extends BaseActivity{

	@BindView(R.id.progressBarChecking)
	ProgressBar progressBarChecking;
	@BindView(R.id.roundessBar)
	RoundProgressBar roundProgressBar;
	@BindView(R.id.mListView)
	ListView mListView;
	@BindView(R.id.txtStartCheck)
	TextView txtStartCheck;

	@BindView(R.id.llNext)
	LinearLayout llNext;
	@BindView(R.id.txtNext)
	TextView txtNext;//下一步
	/**
	 * Read from the launching intent's "flag" extra in onCreate; nothing else in this class reads
	 * it.
	 */
	private String flag;
	private TextView tv;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * Sets up the views and title bar, then starts a run at once through restartCheck, which may
	 * first stop on the location-settings dialog.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_yuanqijian_check);
		ButterKnife.bind(this);
		initTitleBar();
		
		loadIntentFlag();
		
		//开始检测流程
		restartCheck();
	}

	/**
	 * Releases the last SoundPool made by playSound so its native resources do not outlive the
	 * screen.
	 */
	@Override
	protected void onDestroy() {
		if (soundPool != null) {
			soundPool.release();
		}
		super.onDestroy();
	}

	private void loadIntentFlag() {
		flag = getIntent().getStringExtra("flag");
	}

	@BindView(R.id.title_bar)
	TitleBar titleBar;

	/**
	 * The left button sets exiting before finishing, so that any step already queued returns early
	 * in startCheckStep instead of starting more checks or dialogs.
	 */
	private void initTitleBar() {
		titleBar.setLeftImageResource(R.mipmap.btn_po_left);
		titleBar.setLeftTextColor(getResources().getColor(R.color.check_bg));
		titleBar.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exiting = true;
				finish();
			}
		});
		titleBar.setTitleColor( Color.WHITE);
		titleBar.setSubTitleColor(Color.WHITE);
		titleBar.setActionTextColor(Color.WHITE);
		titleBar.setDividerColor(getResources().getColor(R.color.transparent));
	}

	/**
	 * Added to the title bar when a run ends and removed in restartCheck; the null checks keep at
	 * most one retry button on the bar.
	 */
	private TitleBar.TitleBarButton retryAction;

	/**
	 * Returns -1 when there is no GPS provider or a call throws, 0 when the provider exists but
	 * neither GPS nor network location is on, and 1 otherwise; the handler files 1 as passed and
	 * both -1 and 0 as failed.
	 */
	private int getGpsState(Context context) {

		int result = -1;
		try {
			if (hasGpsProvider(context)) {
				if (!isGpsProviderEnabled(context)) {
					result = 0;
				} else {
					result = 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		
	}

	/**
	 * Counts location as on when either the GPS or the network provider is enabled, so a phone
	 * with only network location on still scores 1.
	 */
	private boolean isGpsProviderEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gpsEnabled || networkEnabled;
	}

	/**
	 * Only checks whether a GPS provider is listed, not whether it is switched on.
	 */
	public boolean hasGpsProvider(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null)
			return false;
		List<String> providers = locationManager.getAllProviders();
		if (providers == null)
			return false;
		return providers.contains(LocationManager.GPS_PROVIDER);
	}

	/**
	 * what 3 makes the handler start step 3 (bluetooth) next, and the "speaker" key makes it
	 * restore the music volume that showSpeakerDialog raised.
	 */
	private void sendSpeakerResult(int flag) {
		Message msg = new Message();
		msg.what = 3;
		msg.obj = flag;
		currentCheckKey = "speaker";
		resultHandler.sendMessage(msg);
	}

	private SoundPool soundPool;

	/**
	 * Both hold the text codes from the camera screen and start as "-1", so a failed or cancelled
	 * camera screen shows both cameras as failed.
	 */
	private String frontCameraResult = "-1";
	private String backCameraResult = "-1";
	/**
	 * False means the next step 0 opens the camera screen instead of reading the stored results;
	 * onActivityResult sets it and the end of a run clears it, so each run repeats the camera
	 * test.
	 */
	private boolean cameraCheckDone = false;
	/**
	 * Music volume from before the speaker test, restored when the speaker result arrives.
	 */
	private int savedVolume;

	/**
	 * Builds a one-stream SoundPool with the platform Builder on Lollipop and later and with the
	 * older constructor before that, then plays the clip once it has loaded.
	 */
	private void playSound(final int sound) {
		// One pool at a time: the one of the last tap is released first.
		if (soundPool != null) {
			soundPool.release();
		}
		AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Plays at the current music level as a fraction of the maximum, for example 7 of 15 gives
		// about 0.47 on both channels.
		final float volume = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) mgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			SoundPool.Builder builder = new SoundPool.Builder();
			builder.setMaxStreams(1);//传入音频数量
			AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			builder.setAudioAttributes(attrBuilder.build());
			soundPool = builder.build();
		} else {
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		}
		// Loading is asynchronous, so play is called from the load-complete callback rather than
		// straight after load.
		soundPool.load(this, sound, 1);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				soundPool.play(1, volume, volume, 1, 0, 1f);

			}
		});
	}

	/**
	 * The order here is the step order: list index N is filled by the result that
	 * startCheckStep(N) produces, and the handler's key-to-index mapping depends on it.
	 */
	private List<DetailInfo> checkItems = new ArrayList<DetailInfo>();
	private PhoneYuanqijianCheckResultAdapter resultAdapter;

	/**
	 * Clears the shared summary strings and the list, then adds the twelve items in step order
	 * with no results yet.
	 */
	private void resetCheckItems() {
		CacheManager.passedItems = "";
		CacheManager.failedItems = "";
		llNext.setVisibility(View.GONE);
		checkItems.clear();

		DetailInfo backCamera = new DetailInfo();
		backCamera.key = "camera_back";
		backCamera.name = "后置摄像头";
		checkItems.add(backCamera);

		DetailInfo frontCamera = new DetailInfo();
		frontCamera.key = "camera_front";
		frontCamera.name = "前置摄像头";
		checkItems.add(frontCamera);
		

		DetailInfo speaker = new DetailInfo();
		speaker.key = "speaker";
		speaker.name = "扬声器";
		checkItems.add(speaker);

		DetailInfo bluetooth = new DetailInfo();
		bluetooth.key = "bluetooth";
		bluetooth.name = "蓝牙";
		checkItems.add(bluetooth);

		DetailInfo wifi = new DetailInfo();
		wifi.key = "wifi";
		wifi.name = "WI-FI";
		checkItems.add(wifi);

		DetailInfo earphone = new DetailInfo();
		earphone.key = "earphone";
		earphone.name = "听筒";
		checkItems.add(earphone);

		DetailInfo flash = new DetailInfo();
		flash.key = "flash";
		flash.name = "闪光灯";
		checkItems.add(flash);

		DetailInfo gps = new DetailInfo();
		gps.key = "gps";
		gps.name = "GPS";
		checkItems.add(gps);

		DetailInfo mic = new DetailInfo();
		mic.key = "mic";
		mic.name = "麦克风";
		checkItems.add(mic);

		DetailInfo compass = new DetailInfo();
		compass.key = "compass";
		compass.name = "指南针";
		checkItems.add(compass);

		DetailInfo gyroscope = new DetailInfo();
		gyroscope.key = "gyroscope";
		gyroscope.name = "陀螺仪";
		checkItems.add(gyroscope);

		DetailInfo storage = new DetailInfo();
		storage.key = "storage";
		storage.name = "存储";
		checkItems.add(storage);

		refreshResultList();
	}

	/**
	 * Creates the adapter on first use and afterwards only notifies it, since the adapter is built
	 * over the same checkItems list that reset and the handler change in place.
	 */
	private void refreshResultList() {
		if (resultAdapter == null) {
			resultAdapter = new PhoneYuanqijianCheckResultAdapter(this,checkItems);
			mListView.setAdapter(resultAdapter);
		} else {
			resultAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Set by the back key and by the title-bar back button; once true, startCheckStep does
	 * nothing.
	 */
	private boolean exiting = false;

	@Override
	public void onBackPressed() {
		exiting = true;
		super.onBackPressed();
	}

	private double peakDecibel = 0;
	/**
	 * Runs on the main thread. A message with currentCheckKey "over" ends the run. Any other key
	 * fills in that item, then starts step msg.what, which each sender sets to its own index plus
	 * one. An empty key makes the handler ignore the message, which is why startCheckStep clears
	 * the key before it starts a worker.
	 */
	private Handler resultHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!StringUtils.isEmpty(currentCheckKey)) {
				if (currentCheckKey.equals("over")) {//所有检测项目检测完毕显示下一步
					
					
					// The summary strings end with fixed text for the items that are not checked
					// one by one. Passed items collect in passedItems, and failed or unknown items
					// collect in failedItems.
					CacheManager.passedItems = CacheManager.passedItems + " 正常";//默认杂项显示正常
					CacheManager.failedItems = CacheManager.failedItems + " 异常或无";
					
					
					// The counter goes back to 0 here, but the ring keeps showing 100, so the Next
					// button stays enabled until restartCheck runs.
					checkProgress = 0;//进度归0
					cameraCheckDone = false;
					txtStartCheck.setText("检测完成");
					progressBarChecking.setVisibility(View.GONE);
					// Offers a retry only after a run ends; restartCheck removes the button again.
					if (retryAction == null) {
						retryAction = new TitleBar.TitleBarButton("重新检测") {
							@Override
							public void performAction(View v) {
								restartCheck();
							}
						};
						titleBar.addAction(retryAction);
					}
					llNext.setVisibility(View.VISIBLE);
					return;
				}
				// Maps the key to its list index; the indices must match the order in
				// resetCheckItems.
				int currentIndex = 0;
				if (currentCheckKey.equalsIgnoreCase("camera_back")) {//后置摄像头
					currentIndex = 0;
				}else if (currentCheckKey.equalsIgnoreCase("camera_front")) {//前置摄像头
					currentIndex = 1;
				} else if (currentCheckKey.equalsIgnoreCase("speaker")) {//扬声器
					// The speaker step raised the music stream to its maximum, so it is put back
					// to savedVolume as soon as the user answers.
					AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					mgr.setStreamVolume(AudioManager.STREAM_MUSIC,savedVolume, 0);
					currentIndex = 2;
				} else if (currentCheckKey.equalsIgnoreCase("bluetooth")) {//蓝牙
					currentIndex = 3;
				} else if (currentCheckKey.equalsIgnoreCase("wifi")) {//wifi
					currentIndex = 4;
				} else if (currentCheckKey.equalsIgnoreCase("earphone")) {//听筒
					currentIndex = 5;
				} else if (currentCheckKey.equalsIgnoreCase("flash")) {//闪光灯
					currentIndex = 6;
				} else if (currentCheckKey.equalsIgnoreCase("gps")) {// 位置结果.type=l0开启,l1没有开启
					currentIndex = 7;
				} else if (currentCheckKey.equalsIgnoreCase("mic")) {// 麦克风
					currentIndex = 8;
				} else if (currentCheckKey.equalsIgnoreCase("compass")) {// 指南针
					currentIndex = 9;
				} else if (currentCheckKey.equalsIgnoreCase("gyroscope")) {// 陀螺仪
					currentIndex = 10;
				} else if (currentCheckKey.equalsIgnoreCase("storage")) {// 存储
					currentIndex = 11;
				}

				DetailInfo info = checkItems.get(currentIndex);

				//显示下一个检测项
				if (currentIndex + 1 < checkItems.size()) {
					// Shows the name of the step about to start; the last item, storage, has no
					// next item, so the label keeps its old text until "over".
					DetailInfo nextItem = checkItems.get(currentIndex + 1);
					progressBarChecking.setVisibility(View.VISIBLE);
					txtStartCheck.setText("正在检测" + nextItem.name);
				}
				
				
				// Storage results are a "label|level" string, for example "64 G|storage_l3". Every
				// other item sends an Integer code.
				if (info.key.equalsIgnoreCase("storage")) {
					// The bar is escaped because split takes a regular expression; "64
					// G|storage_l3" gives the result "64 G" and the level "storage_l3". Storage is
					// added to neither summary string.
					String sourceStr = (String) msg.obj;
					String[] sourceStrArray = sourceStr.split("\\|");
					info.result = sourceStrArray[0];
					info.level = sourceStrArray[1];
				} else {

					// Every sender other than storage puts an Integer in obj, so this cast relies
					// on the key-to-sender pairing.
					int checkResult = (Integer) msg.obj;
					info.code = String.valueOf(checkResult);
					// 1 adds the item to passedItems with level key_l0. Both -1 and 0 add it to
					// failedItems with level key_l1. Any other code leaves result and level as
					// they were.
					if (checkResult == 1) {
						CacheManager.passedItems = CacheManager.passedItems + " " + info.name;
						info.result = "正常";
						info.level = currentCheckKey + "_l0";
					} else if (checkResult == -1) {//异常
						CacheManager.failedItems = CacheManager.failedItems + " " + info.name;
						info.result = "异常";
						info.level = currentCheckKey + "_l1";
					} else if (checkResult == 0) {//未知
						CacheManager.failedItems = CacheManager.failedItems + " " + info.name;
						info.result = "异常或无";
						info.level = currentCheckKey + "_l1";
					}
				}
				
				// Stores the level under the check's key, for example "gps" to "gps_l0" when the
				// state was 1.
				app.putCachedValue(currentCheckKey, info.level);//记录检测项的键与值
				
				
				refreshResultList();
				
				//滚动到指定位置
				scrollToPosition(currentIndex);
				// Both get msg.what: the ring adds a fixed step, and the next check starts, for
				// example what 8 from GPS starts the microphone step.
				updateProgress(msg.what);
				startCheckStep(msg.what);
			}
		}

	};

	/**
	 * Plays the tone once, remembers the music volume and sets it to the maximum; the volume is
	 * restored only when the result message reaches the handler.
	 */
	private void showSpeakerDialog() {
		playSpeakerTone();
		AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		savedVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		mgr.setStreamVolume(AudioManager.STREAM_MUSIC,
				mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				0);

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The dialog cannot be dismissed by back or an outside tap, so the run only goes on after
		// the user taps the pass or fail button.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.phone_speaker_check_dialog);

		final EditText speakerNum = (EditText) window.findViewById(R.id.editSpeakerNum);
		TextView btn= (TextView) window.findViewById(R.id.txtPlay);
		ImageView speak= (ImageView) window.findViewById(R.id.imgSpeaker);

		speak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CacheManager.isRapidRepeat decides whether this tap is too soon after the last
				// one; when it says so, the replay is skipped.
				if (!CacheManager.isRapidRepeat()) {
					playSpeakerTone();
				}
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CacheManager.isRapidRepeat()) {
					playSpeakerTone();
				}
			}
		});

		TextView ok = (TextView) window.findViewById(R.id.tv_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSpeakerResult(1);
				dialog.dismiss();
			}
		});
		TextView fail = (TextView) window.findViewById(R.id.tv_fail);
		fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSpeakerResult(-1);
				dialog.dismiss();
			}
		});
	}

	private void playSpeakerTone() {
		playSound(R.raw.speaker2000hz);
	}

	String currentCheckKey = "";

	/**
	 * Step 2 opens the speaker dialog on the calling thread. Before the camera screen has
	 * returned, any other step opens that screen. After it has returned, the step runs on a new
	 * thread.
	 */
	public void startCheckStep(final int step) {
		if (exiting)
			return;
		
		
		// The speaker step must run on the main thread because it shows a dialog; its result
		// arrives later through sendSpeakerResult.
		if(step==2){//扬声器需用户确认，弹出窗口，等回调再往下走
			showSpeakerDialog();
			return;
		}
		// Clears the key so that a message sent before a worker sets its own key is ignored by the
		// handler.
		currentCheckKey = "";
		if(cameraCheckDone==false){//只运行一次
			//先执行摄像头
			startCameraCheck();
		}else{
			// A new thread for each step, because most checks sleep for one to several seconds.
			new Thread() {
				@Override
				public void run() {
					if (step == 0) {//后置摄像头
						// 检测后置摄像头
						checkBackCamera();
					} else if (step == 1) {//前置摄像头
						// 检测前置摄像头
						checkFrontCamera();
					} else if (step == 2) {//扬声器由对话框处理
					}else if (step == 3) {//蓝牙
						// 检测蓝牙
						checkBluetooth();
					} else if (step == 4) {//wifi
						// 检测wifi
						checkWifi();
					} else if (step == 5) {// 听筒
						// 检测听筒
						checkEarphone();
					} else if (step == 6) {// 闪光灯
						// 检测闪光灯
						checkFlash();
					} else if (step == 7) {// 位置
						// 检测GPS
						checkGps();
					} else if (step == 8) {// 麦克风
						// 检测麦克风
						checkMic();
					} else if (step == 9) {// 指南针
						// 检测指南针
						checkCompass();
					} else if (step == 10) {// 陀螺仪
						// 检测陀螺仪
						checkGyroscope();
					}  else if (step == 11) {// 存储
						// 检测存储
						checkStorage();
					}else if (step == 12) {// 结果
						finishCheck();
					}
				}
			}.start();
		}
	}

	/**检测麦克风*/
	private void checkMic() {
		// Each background check waits one second before it measures.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Message msg = new Message();

		msg.obj = detectMic();
		// what is this step's index plus one, so the handler starts step 9 (compass) next.
		msg.what = 9;
		currentCheckKey = "mic";
		resultHandler.sendMessage(msg);

	}

	/**检测指南针*/
	private void checkCompass() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Message msg = new Message();
		msg.obj = detectCompass();
		msg.what = 10;
		currentCheckKey = "compass";
		resultHandler.sendMessage(msg);
	}

	/**检测陀螺仪*/
	private void checkGyroscope() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Message msg = new Message();
		msg.obj = detectGyroscope();
		msg.what = 11;
		currentCheckKey = "gyroscope";
		resultHandler.sendMessage(msg);
	}
	
	/**检测存储*/
	private void checkStorage() {
		try {
		Thread.sleep(1000);
	} catch (InterruptedException e) {
		e.printStackTrace();
	}

		Message msg = new Message();
		// StorageUtils.getTotalStorage returns text with a unit; the spaces and the unit letters
		// are removed before parsing, so "64 GB" becomes 64.
		String storageSize=StorageUtils.getTotalStorage(this);
		float f=Float.parseFloat(storageSize.replace(" ", "").replace("GB", "").replace("MB", "").replace("gb", "").replace("mb", "").replace("G", "").replace("g", "").replace("M", "").replace("m", ""));
		// Picks the smallest listed size at or above the parsed number, for example 50 falls in
		// the 32 to 64 band and sends "64 G|storage_l3". Values from 4 to 8 send "16 G" on
		// Lollipop and later and "8 G" before. A value above 256 sends the last label.
		if(f<=0.25){
			msg.obj = "256 MB|storage_l7";
		}else if(f>0.25 && f<=0.5){
			msg.obj = "512 MB|storage_l8";
		}else if(f>0.5 && f<=0.75){
			msg.obj = "768 MB|storage_l9";
		}else if(f>0.75 && f<=1){
			msg.obj = "1 G|storage_l10";
		}else if(f>1 && f<=2){
			msg.obj = "2 G|storage_l11";
		}else if(f>2 && f<=4){
			msg.obj = "4 G|storage_l12";
		}else if(f>4 && f<=8){
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
				msg.obj = "16 G|storage_l1";
			} else {
				msg.obj = "8 G|storage_l0";
			}
		}else if(f>8 && f<=16){
			msg.obj = "16 G|storage_l1";
		}else if(f>16 && f<=32){
			msg.obj = "32 G|storage_l2";
		}else if(f>32 && f<=64){
			msg.obj = "64 G|storage_l3";
		}else if(f>64 && f<=128){
			msg.obj = "128 G|storage_l4";
		}else if(f>128 && f<=256){
			msg.obj = "256 G|storage_l5";
		}else if(f>256){
			msg.obj = "大于256 G|storage_l6";
		}
		msg.what = 12;
		currentCheckKey = "storage";
		resultHandler.sendMessage(msg);
	}



	/**检测GPS*/
	private void checkGps() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		// The state goes into obj as an Integer so that the handler's cast works.
		int gpsState = getGpsState(this);
		msg.obj = Integer.valueOf(gpsState);
		msg.what = 8;
		currentCheckKey = "gps";
		resultHandler.sendMessage(msg);
	}

	/**
	 * 检测闪光灯
	 * 1 正常
	 * 0 无闪光灯
	 * -1 异常
	 */
	private int detectFlash() {
		// Returns 1 after the torch has been turned on and off through the old Camera API, 0 when
		// no system feature is the camera flash, and -1 when any camera call throws.
		int flashState = 0;
		Camera cameraFlash = null;
		try {
			PackageManager pm = getPackageManager();
			FeatureInfo[] features = pm.getSystemAvailableFeatures();
			// flashState is overwritten for each feature that is not the flash, and the loop
			// breaks on the flash, so the value that survives is from the flash entry when one is
			// listed.
			for (FeatureInfo f : features) {
				if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {//如果有闪光灯
					
					// Camera.open opens the first back-facing camera; the camera is released right
					// after the torch is turned off so that later code can open it.
					cameraFlash = Camera.open();
					cameraFlash.startPreview();
					Parameters p = cameraFlash.getParameters();
					p.setFlashMode(Parameters.FLASH_MODE_TORCH);
					cameraFlash.setParameters(p);
					Parameters p1 = cameraFlash.getParameters();
					p1.setFlashMode(Parameters.FLASH_MODE_OFF);
					cameraFlash.setParameters(p1);
					cameraFlash.stopPreview();
					cameraFlash.release();
					cameraFlash = null;
					
					
					flashState = 1;
					
					
					break;
				} else {
					flashState = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			flashState =-1;
			// The camera is released even when the preview or the torch failed.
			if (cameraFlash != null) {
				cameraFlash.release();
			}
		}
		return flashState;
	}


	/**
	 * 检测蓝牙
	 * 1开启
	 * 0未开启
	 * -1不存在或异常
	 */
	private int detectBluetooth() {
		// Returns 1 when the adapter is on, or when it could be turned on within four seconds. It
		// returns 0 when it stayed off, and -1 when there is no adapter or a call throws.
		int blueToothState = -1;
		try {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter != null) {
				// An adapter that was off is turned back off after a successful test; one that was
				// already on is left as it is.
				if (!bluetoothAdapter.isEnabled()) {
					bluetoothAdapter.enable();
					Thread.sleep(4000);
					if (!bluetoothAdapter.isEnabled()) {
						blueToothState = 0; // 未开启
					} else {
						bluetoothAdapter.disable(); // 关闭
						blueToothState = 1; // 开启
					}
				} else {
					blueToothState = 1; // 开启
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return blueToothState;
	}

	/**
	 * 检测wi-fi
	 * 1正常
	 * 0未能开启
	 * -1不正常
	 */
	private int detectWifi() {
		int wifiState = -1;

		try {
			
			// An empty brand, or the brands vivo and oppo in any letter case, return 1 without
			// touching the Wi-Fi radio.
			String deviceBrand=android.os.Build.BRAND;
			if(StringUtils.isEmpty(deviceBrand)
					|| deviceBrand.equalsIgnoreCase("vivo") || deviceBrand.equalsIgnoreCase("oppo")){
				return 1;//品牌为空或vivo oppo直接返回1
			}
			
			
			final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
			boolean hasOpenWifi = wifi.isWifiEnabled();
			// Like bluetooth, a radio that was off is turned on, checked after four seconds, then
			// turned off again; one that was already on counts as 1 at once.
			if (!hasOpenWifi) {
				wifi.setWifiEnabled(true);
				Thread.sleep(4000);
				boolean turnedOn = wifi.isWifiEnabled();
				if (turnedOn) {
					wifi.setWifiEnabled(false);
					wifiState = 1;
				} else {
					wifiState = 0;
				}
			} else {
				wifiState = 1;
			}

		} catch (Exception e) {
			wifiState = -1;
			e.printStackTrace();
		}
		return wifiState;
	}

	/**
	 * 检测听筒
	 * 1表示成功
	 * -1为失败
	 */
	private int detectEarphone() {
		int earphoneState = -1;
		try {
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Switches the audio mode to in-call for three seconds and back to normal; the result
			// is 1 unless one of these calls throws.
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			Thread.sleep(3000);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			earphoneState = 1;
		} catch (Exception e) {
			earphoneState = -1;
			e.printStackTrace();
		}
		return earphoneState;
	}

	/**
	 * This handler, the recorder and the fields that follow are used by sampleMicAmplitude;
	 * detectMic itself returns 1 without reading them.
	 */
	private final Handler amplitudeHandler = new Handler();
	private String recordOutputPath = "/dev/null";
	private boolean stopRecording = false;
	private MediaRecorder recorder;
	private double decibelThreshold = 37;
	/**
	 * Re-entry point for sampleMicAmplitude; it does nothing once stopRecording is true.
	 */
	private Runnable amplitudeSampler = new Runnable() {
		public void run() {
			if (!stopRecording)
				sampleMicAmplitude();
		}
	};
	private int amplitudeDivisor = 1;
	private int samplingIntervalMs = 100;

	/** 麦克风默认视为正常 */
	private int detectMic() {
		return 1;
	}

	private void sampleMicAmplitude() {

		if (recorder == null)
			return;
		// Converts the peak amplitude to decibels: an amplitude of 1000 with the divisor 1 gives
		// 20 × 3 = 60, which is above 37, so peakDecibel becomes 60. Ratios of 1 or less are
		// skipped because their logarithm is not positive.
		double ratio = (double) recorder.getMaxAmplitude() / amplitudeDivisor;
		double dbCount = 0;
		if (ratio > 1) {
			dbCount = 20 * Math.log10(ratio);
			if (dbCount > decibelThreshold) {
				peakDecibel = dbCount;
			}
		}
		if (!stopRecording)
			amplitudeHandler.postDelayed(amplitudeSampler, samplingIntervalMs);
	}

	/**
	 * 检测陀螺仪
	 * 系统存在是1
	 * 不存在是0
	 */
	private int detectGyroscope() {
		// Returns 1 when any listed sensor is a gyroscope and 0 when none is; -1 is only reached
		// when getting the list throws.
		try {
			SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
			List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ALL);
			for (Sensor sensor : sensors) {
				if (sensor.getType() == Sensor.TYPE_GYROSCOPE) {
					return 1;
				}
			}
			return 0;
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * 检测指南针
	 * 系统存在是1
	 * 不存在是0
	 */
	private int detectCompass() {
		try {
			SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
			List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ALL);
			for (Sensor sensor : sensors) {
				// The compass counts as present when an orientation sensor or a magnetometer is listed.
				if (sensor.getType() == Sensor.TYPE_ORIENTATION || sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
					return 1;
				}
			}
			return 0;
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Ends the run after a one-second pause: the "over" key makes the handler append the fixed
	 * summary text and show the Next area, and it ignores obj.
	 */
	private void finishCheck() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Message msg = new Message();
		msg.obj = Integer.parseInt(frontCameraResult);
		currentCheckKey = "over";
		resultHandler.sendMessage(msg);
	}

	private void checkEarphone() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Message msg = new Message();
		msg.obj = detectEarphone();
		msg.what = 6;
		currentCheckKey = "earphone";
		resultHandler.sendMessage(msg);
	}

	private void checkWifi() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Message msg = new Message();
		msg.obj = detectWifi();
		msg.what = 5;
		currentCheckKey = "wifi";
		resultHandler.sendMessage(msg);
	}

	private void checkBluetooth() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Message msg = new Message();
		msg.obj = detectBluetooth();
		msg.what = 4;
		currentCheckKey = "bluetooth";
		resultHandler.sendMessage(msg);
	}

	private void checkFlash() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Message msg = new Message();
		msg.obj = detectFlash();
		msg.what = 7;
		currentCheckKey = "flash";
		resultHandler.sendMessage(msg);
	}

	/**
	 * The camera screen has already produced this result, so this step does not sleep.
	 */
	private void checkFrontCamera() {
		Message msg = new Message();
		msg.obj = Integer.parseInt(frontCameraResult);
		msg.what = 2;
		currentCheckKey = "camera_front";
		resultHandler.sendMessage(msg);
	}

	private void checkBackCamera() {
		Message msg = new Message();
		msg.obj = Integer.parseInt(backCameraResult);
		msg.what = 1;
		currentCheckKey = "camera_back";
		resultHandler.sendMessage(msg);
	}

	int checkProgress = 0;

	/**
	 * Adds 9 per result, so eleven results give 99 and the twelfth gives 108, which is shown as
	 * 100; only then does Next accept the tap.
	 */
	private void updateProgress(int currentStep) {
		checkProgress = checkProgress + 9;
		if (checkProgress >= 100) {
			roundProgressBar.setProgress(100);
		} else {
			roundProgressBar.setProgress(checkProgress);
		}
	}

	/**
	 * Receives the list position as a string from scrollToPosition and selects that row on the
	 * main thread.
	 */
	private Handler positionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String currentPositionStr = (String) msg.obj;
				mListView.setSelection(Integer.parseInt(currentPositionStr));
			}
		};
	};
	private Handler scrollTopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mListView.setSelection(mListView.getTop());
			}
		};
	};

	/**
	 * Sends the index through a new thread so that the selection happens in a later main-thread
	 * message, after the adapter has been notified.
	 */
	private void scrollToPosition(final int currentPosition) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = currentPosition + "";
				positionHandler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Request code 20 routes the camera screen's answer to the matching case in onActivityResult,
	 * which then runs step 0 again.
	 */
	private void startCameraCheck() {
		Intent intent = new Intent();
		intent.setClass(this, PhoneCameraCheckActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 20);
	}
	
	/**
	 * Code 100 returns from location settings and checks location again, so the GPS dialog shows
	 * again if location is still off. Code 20 brings back the camera results.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			checkGpsAndProceed();
			break;
		case 1:

			if (resultCode == RESULT_OK) {
				Bundle b = data.getExtras();
				String result = b.getString("result");
				tv.setText(result);
			}

			break;
		// The results are reset first, so a cancelled screen or an empty answer leaves both
		// cameras at "-1" before step 0 runs again.
		case 20:
			cameraCheckDone = true;
			frontCameraResult = "-1";
			backCameraResult = "-1";
			if (resultCode == RESULT_OK) {
				Bundle b = data.getExtras();
				String checkResult = b.getString("checkResult");
				if (!StringUtils.isEmpty(checkResult)) {
					// The answer is "front|back", for example "1|-1" passes the front camera and
					// fails the back one.
					String[] checkResultArray = checkResult.split("\\|");
					frontCameraResult = checkResultArray[0];
					backCameraResult = checkResultArray[1];
				}
			}
			startCheckStep(0);
			break;
		}
	}

	/**
	 * Clears the list and summaries, starts the run through the location check, and removes the
	 * retry button until the run ends again.
	 */
	private void restartCheck() {
		resetCheckItems();
		txtStartCheck.setText("检测中");
		checkGpsAndProceed();
		if (retryAction != null) {
			titleBar.removeAction(retryAction);
			retryAction = null;
		}
	}

	/**
	 * Starts step 0 at once unless a GPS provider exists and location is off; in that case the
	 * dialog's buttons, its cancel, or the return from settings start the run instead.
	 */
	private void checkGpsAndProceed() {
		boolean needCheckGps = false;
		try {
			if (hasGpsProvider(this)) {
				if (!isGpsProviderEnabled(this)) {
					needCheckGps = true;
					showGpsDialog();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if(!needCheckGps){
			startCheckStep(0);
		}
	}

	/**
	 * Each way out of this dialog leads to step 0: cancel and back start it directly, and the
	 * settings button starts it through request code 100.
	 */
	private void showGpsDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(PhoneYuanqijianCheckActivity.this).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);

		Window window = dialog.getWindow();
		// 设置窗口里的内容
		window.setContentView(R.layout.gps_dialog);
		// 点击事件
		TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startCheckStep(0);
				dialog.dismiss();
			}
		});
		// The back key declines like the cancel option, so the run still starts.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				startCheckStep(0);
			}
		});
		TextView tv_ok = (TextView) window.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// Request code 100 makes onActivityResult re-run checkGpsAndProceed when the user
				// returns from settings.
				startActivityForResult(intent, 100);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	@OnClick({R.id.txtNext, R.id.txtStartCheck, R.id.shoujifanhuanRecycler})
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.txtNext://下一步
				// The ring reaches 100 only after all twelve results, so Next opens the price
				// screen only after a full run.
				if (roundProgressBar.getProgress() < 100) {
					showMessageDialog("没有检测完成");
				} else {
					PhoneNavigator.openQuotedPrice(this, null);

				}
				break;

		}

	}
}
