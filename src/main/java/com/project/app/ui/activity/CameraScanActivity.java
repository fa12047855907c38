/*
 * Barcode scan screen built on the project's zxing camera classes: once the preview surface
 * exists, the camera driver opens and a CaptureActivityHandler decodes frames and calls back
 * handleDecode. A non-empty result goes back to the caller as the "result" extra with RESULT_OK,
 * after a short beep and vibration. hasSurface carries the surface state across pause and resume,
 * where the handler and camera driver are torn down and reopened.
 */
package com.project.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.project.app.library.zxing.camera.CameraManager;
import com.project.app.library.zxing.decoding.CaptureActivityHandler;
import com.project.app.library.zxing.decoding.InactivityTimer;
import com.project.app.library.zxing.view.ViewfinderView;
import com.project.app.tools.util.ToastUtils;
import com.qhj.evaluate.xjh.R;

import java.io.IOException;
import java.util.Vector;

public class CameraScanActivity extends Activity implements SurfaceHolder.Callback {

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to open the camera at
	 * once or wait for the callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_scan);
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		ImageButton buttonBack = (ImageButton) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// The decode handler is stopped and dropped before the camera driver closes, and a new
			// one is built on the next resume.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// With the surface already present the camera opens now; otherwise this activity registers
		// as callback and surfaceCreated opens it.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Beep only in normal ringer mode; silent or vibrate mode leaves playBeep false, while
		// vibration stays on in every mode.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// Any exception while opening the driver ends in a toast and leaves handler null, so
			// no decoding runs.
			CameraManager.get().openDriver(surfaceHolder);
			// At most one handler per resume, since onPause sets it back to null.
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats,
						characterSet);
			}
		} catch (Exception ioe) {
			ToastUtils.showToast(this, "无法连接相机，请检测权限设置");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against a second init if the callback fires again before surfaceDestroyed.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getCaptureHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = rawResult.getText();
		// Empty text shows a toast and finishes without setResult, so the caller gets the default
		// RESULT_CANCELED.
		if (resultString.equals("")) {
			Toast.makeText(CameraScanActivity.this, "Scan failed!",
					Toast.LENGTH_SHORT).show();
		} else {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", resultString);
			resultIntent.putExtras(bundle);
			this.setResult(Activity.RESULT_OK, resultIntent);
		}
		finish();
	}

	/**
	 * The player is prepared once, reused and released in onDestroy. If loading fails it is
	 * dropped, and scans stay silent.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep); //播放声音的资源放在这里
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Plays at a tenth of the stream volume on both channels.
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each play so the next start plays the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};
}
