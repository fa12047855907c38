/*
 * Shows a phone-recycling inspection code, refreshed from the server. Each onResume posts the code
 * id taken from the launching intent. A success response sets the code text and builds a QR code
 * and a CODE_128 barcode on worker threads, which send the bitmaps back through messageHandler as
 * what 1 and 2. It also starts a 180-second countdown, and when that ends a new code is requested.
 * Taps on the refresh area are throttled to one per three minutes through lastRequestTime, which
 * onPause, onStop and onDestroy clear while cancelling the timer.
 */
package com.project.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.project.app.api.ApiConfig;
import com.project.app.api.RequestSender;
import com.project.app.api.ResponseListener;
import com.project.app.base.BaseActivity;
import com.project.app.tools.crash.ErrorMessages;
import com.project.app.tools.dialog.DialogHelper;
import com.project.app.tools.util.DateUtils;
import com.project.app.tools.util.JsonUtils;
import com.project.app.tools.util.ToastUtils;
import com.project.app.view.TitleBar;
import com.qhj.evaluate.xjh.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机回收验机码展示
 */
public class PhoneRecycleCodeActivity extends BaseActivity {

	private String codeId;
	private boolean codeLoaded = false;
	private ImageView qrCodeImage, barCodeImage;
	private int qrWidth = 500, qrHeight = 500;
	private int barCodeWidth = 300, barCodeHeight = 80;
	private TextView downTimeText, codeText, resetFactorySettingText;
	private ProgressBar progressBar;
	private LinearLayout refreshLayout;
	private Date lastRequestTime;
	private CountDownTimer countDownTimer;

	/**
	 * Built with no Looper argument while the activity is constructed, so it handles messages on
	 * the main thread, where the ImageViews may be touched. A message with what -1 from a failed
	 * worker matches no case and is dropped.
	 */
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				// createQrCode and createBarCode return null after an internal exception, so a
				// null bitmap leaves the previous image in place.
				if (msg.obj != null)
				{
					Bitmap bitmap = (Bitmap) msg.obj;
					qrCodeImage.setImageBitmap(bitmap);
				}
				break;
			case 2:
				if (msg.obj != null)
				{
					Bitmap bitmap = (Bitmap) msg.obj;
					barCodeImage.setImageBitmap(bitmap);
				}
				break;
			}
		}
	};

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar()
	{
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(getResources().getColor(
		        R.color.recycle_agreenment_bg));
		titleBar.setLeftImageResource(R.mipmap.btn_po_left);
		titleBar.setLeftTextColor(Color.WHITE);
		titleBar.setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
		titleBar.setTitle("验机码");
		titleBar.setTitleColor(Color.WHITE);
		titleBar.setSubTitleColor(Color.WHITE);
		titleBar.setDividerColor(getResources()
		        .getColor(R.color.transparent));
		titleBar.setActionTextColor(Color.RED);
	}

	/**
	 * Formats the time left as minutes and seconds. For example, 125000 ms gives 125 s: hours 0,
	 * minutes 2, second 5, so the text reads "2分5秒". At 120000 ms the zero seconds are left out
	 * ("2分"). Hours are computed but never shown; with a 180 s timer they are always 0.
	 */
	private void showCountDown(long millisUntilFinished)
	{
		long totalSecond = millisUntilFinished / 1000;

		long hours = totalSecond / 3600;
		long minutes = (totalSecond - hours * 3600) / (60);
		long second = totalSecond - hours * 3600 - minutes * 60;

		String downTime = "";
		if (minutes > 0)
		{
			downTime += minutes + "分";
		}

		if (second > 0)
		{
			downTime += second + "秒";

		}
		downTimeText.setText(Html.fromHtml("该码将在<font color='#e3d71b' style='font-size:20px'>"
		        + downTime + "</font>后失效"));
	}

	private void readIntentExtras()
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			codeId = bundle.getString("onlyCodeId");
		}
	}

	private void bindViews()
	{
		qrCodeImage = (ImageView) findViewById(R.id.imgQRCode);
		barCodeImage = (ImageView) findViewById(R.id.imgBarCode);
		downTimeText = (TextView) findViewById(R.id.txtDownTime);
		codeText = (TextView) findViewById(R.id.txtCode);
		resetFactorySettingText = (TextView) findViewById(R.id.txtResetFactorySetting);
		progressBar = (ProgressBar) findViewById(R.id.pbJindu);
		refreshLayout = (LinearLayout) findViewById(R.id.llRefreshCode);
		refreshLayout.setOnClickListener(this);
		resetFactorySettingText.setOnClickListener(this);
	}

	private void startCountDown()
	{
		// Cancels any timer still running, so that a code reload started by a refresh tap or
		// onFinish never leaves two timers driving the same progress bar.
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
		}
		countDownTimer = null;
		progressBar.setProgress(0);
		// 180000 ms total with a tick every 1000 ms. The progress bar goes up by one per tick,
		// starting from 0.
		countDownTimer = new CountDownTimer(180000, 1000) {
			@Override
			public void onFinish()
			{
				// Fills the bar, then asks for a new code. A successful response calls
				// startCountDown again, so the cycle repeats.
				progressBar.setProgress(progressBar.getMax());
				requestCode();
			}

			@Override
			public void onTick(long millisUntilFinished)
			{
				// Skips the last tick, whose remaining time is under one second, so the text never
				// shows an empty time.
				if (millisUntilFinished / 1000 > 0)
				{
					showCountDown(millisUntilFinished);
					progressBar.incrementProgressBy(1);
				}
			}
		}.start();
	}

	private void requestCode()
	{
		// Sends only onlyCodeId. If the intent carried no extras, codeId is still null here.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("onlyCodeId", codeId);
		RequestSender sender = new RequestSender();
		sender.postRequest(this, ApiConfig.endpointB0024, params,
		        new ResponseListener() {
					@Override
					public void onSuccess(String response)
					{
						// Every response dismisses the loading dialog, whatever its outcome. The
						// dialog is shown once in onCreate.
						DialogHelper
						        .dismissLoadingDialog(loadingDialog);
						try
						{
							JSONObject object = JsonUtils.parseObject(response);
							String resultType = object.getString("result");

							// The result field selects the outcome. "ResponseSuccess" carries the
							// code in datainfo, "SessionErr" means the session is gone, and any
							// other value shows the server's msg.
							if (resultType.equals("ResponseSuccess"))
							{
								String code = object.getString("datainfo");
								codeText.setText("验机码：" + code);
								loadQrCodeAsync(code);
								loadBarCodeAsync(code);

								// The timer restarts only after a successful response. A failed
								// request or an error result leaves no countdown running.
								startCountDown();
								codeLoaded = true;
							} else if (resultType.equals("SessionErr"))
							{
								ToastUtils.showToast(app, "未登录或登录失效");
							} else
							{
								String msg = object.getString("msg");
								ToastUtils.showToast(app, msg);
							}
						} catch (JSONException e)
						{
							// A missing key such as result, datainfo or msg lands here, and
							// nothing on screen changes.
							ErrorMessages.getErrorMessage(app, 0, e);
						}
					}

					@Override
					public void onFailure(String error)
					{
						DialogHelper
						        .dismissLoadingDialog(loadingDialog);
					}
				});
	}

	private void loadQrCodeAsync(final String code)
	{
		// 新开启一个线程
		new Thread() {
			@Override
			public void run()
			{
				// Each call starts its own thread. A quick second response can therefore race the
				// first, and whichever message arrives last sets the image.
				Message message = new Message();
				try
				{
					message.what = 1;
					Bitmap bitmap = createQrCode(code);
					message.obj = bitmap;
				} catch (Exception e)
				{
					// what -1 is a value that the handler does not act on.
					message.what = -1;
					message.obj = "";
					e.printStackTrace();
				}
				messageHandler.sendMessage(message);
			}
		}.start();
	}

	private void loadBarCodeAsync(final String code)
	{
		// 新开启一个线程
		new Thread() {
			@Override
			public void run()
			{
				Message message = new Message();
				try
				{
					message.what = 2;
					Bitmap bitmap = createBarCode(code);
					message.obj = bitmap;
				} catch (Exception e)
				{
					message.what = -1;
					message.obj = "";
					e.printStackTrace();
				}
				messageHandler.sendMessage(message);
			}
		}.start();
	}

	/*
	 * 生成二维码圖片
	 */
	public Bitmap createQrCode(String url)
	{
		Bitmap bitmap = null;
		try
		{
			// The character set is UTF-8, so non-ASCII text in the code is encoded as UTF-8 bytes.
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			QRCodeWriter writer = new QRCodeWriter();
			// 生成二維矩陣,編碼時指定大小

			BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE,
			        qrWidth, qrHeight, hints);

			// 二維矩陣轉為一維像素矩陣,也就是一直横着排了
			int[] pixels = new int[qrWidth * qrHeight];
			// Copies the matrix into a row-major pixel array: index = y * width + x. With width
			// 500, the module at x 3, y 2 goes to index 1003. The loops read exactly qrWidth by
			// qrHeight cells of the matrix.
			for (int y = 0; y < qrHeight; y++)
			{
				for (int x = 0; x < qrWidth; x++)
				{
					if (matrix.get(x, y))
					{
						pixels[y * qrWidth + x] = Color.BLACK;
					} else
					{
						pixels[y * qrWidth + x] = Color.WHITE;
					}
				}
			}

			bitmap = Bitmap.createBitmap(qrWidth, qrHeight,
			        Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
			return bitmap;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached only after an exception, so the value returned is null.
		return bitmap;
	}

	/*
	 * 生成条形码圖片
	 */
	public Bitmap createBarCode(String code)
	{
		Bitmap bitmap = null;
		try
		{
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			MultiFormatWriter writer = new MultiFormatWriter();
			// Width and height are requested as 300 by 80. The actual size is then read from the
			// matrix, and the bitmap follows that size rather than the fields.
			BitMatrix matrix = writer.encode(code, BarcodeFormat.CODE_128,
			        barCodeWidth, barCodeHeight, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();

			int[] pixels = new int[width * height];
			// 两个for循环逐行扫描矩阵生成像素
			for (int y = 0; y < height; y++)
			{
				for (int x = 0; x < width; x++)
				{
					if (matrix.get(x, y))
					{
						pixels[y * width + x] = Color.BLACK;
					} else
					{
						pixels[y * width + x] = Color.WHITE;
					}
				}
			}

			bitmap = Bitmap.createBitmap(width, height,
			        Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Null is returned when encoding fails.
		return bitmap;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.llRefreshCode:
			// The current time goes through a string and back. It therefore has the precision of
			// that format, the same as lastRequestTime.
			Date date = DateUtils.parseDate(DateUtils.getCurrentTimeString());
			if (lastRequestTime != null)
			{
				// 后一个日期
				Calendar lastCalendar = Calendar.getInstance();
				// 前一个日期
				Calendar beforeCalendar = Calendar.getInstance();
				lastCalendar.setTime(date);
				beforeCalendar.setTime(lastRequestTime);

				// Whole minutes since the last tap, rounded down. For example, 130 s gives 2, so
				// the toast asks the user to wait 3 − 2 = 1 minute.
				long times = (lastCalendar.getTimeInMillis() - beforeCalendar
				        .getTimeInMillis()) / 60000;

				if (times < 3)
				{
					ToastUtils.showToast(this, "刷新过于频繁，请等待" + (3 - times)
					        + "分钟后再试");
				} else
				{
					requestCode();

					// The timestamp is updated only when a request is actually sent. Throttled
					// taps do not extend the wait.
					lastRequestTime = DateUtils
					        .parseDate(DateUtils.getCurrentTimeString());
				}
			} else
			{
				// On the first tap since the screen resumed, there is no earlier time. The tap is
				// allowed and recorded.
				lastRequestTime = DateUtils
				        .parseDate(DateUtils.getCurrentTimeString());
				requestCode();
			}
			break;
		// Opens the system privacy settings screen.
		case R.id.txtResetFactorySetting:
			Intent intent = new Intent(Settings.ACTION_PRIVACY_SETTINGS);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_recycle_code);

		// Shown before the first request, which onResume sends. Any response dismisses it.
		loadingDialog = DialogHelper.showLoadingDialog(this, loadingDialog, null);

		initTitleBar();
		readIntentExtras();
		// Views must be bound here. onResume runs after onCreate, and its request callbacks write
		// to codeText, the images and the progress bar.
		bindViews();
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Clearing the throttle means the next refresh tap after returning is always allowed. The
		// timer is cancelled because onResume will request a new code and restart it.
		lastRequestTime = null;
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Each time the screen comes back to the front, a fresh code is fetched. The countdown
		// restarts only if that fetch succeeds.
		requestCode();
	}

	@Override
	public void onStop()
	{
		super.onStop();

		lastRequestTime = null;
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		lastRequestTime = null;
		if (countDownTimer != null)
		{
			countDownTimer.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);

	}
}
