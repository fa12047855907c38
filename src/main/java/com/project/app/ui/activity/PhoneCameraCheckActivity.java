/*
 * Runs a timed visual check of the phone's cameras and returns the verdict to the caller. When the
 * preview surface appears, surfaceCreated opens the back camera, or the front one if there is no
 * back camera. Each tap on the pass or exception button records an answer for the camera in view,
 * then either switches to the front camera or ends the check. frontResult and backResult hold "1"
 * for pass, "-1" for failed or unanswered and "0" for a missing camera, and finishWithResult turns
 * them into cached values plus a "checkResult" extra. A 61-second countdown ends the check with
 * whatever answers exist by then.
 */
package com.project.app.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.app.base.BaseActivity;
import com.project.app.tools.util.ToastUtils;
import com.qhj.evaluate.xjh.R;

public class PhoneCameraCheckActivity extends BaseActivity implements SurfaceHolder.Callback {

    // region Properties
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private LinearLayout exceptionLayout;
    private LinearLayout passLayout;
    private TextView titleText;
    private Camera camera;
    private CountDownTimer countDownTimer;
    private TextView timeText;
    /**
     * Starts as "-1", so a camera not answered before the timer runs out or an error ends the
     * check counts as failed.
     */
    private String frontResult = "-1";
    private String backResult = "-1";
    /**
     * Set only when neither camera is found; surfaceCreated then ends the check at once.
     */
    private boolean noCamera = false;
    /**
     * When there is no back camera, the first answer is taken as the front result and ends the
     * check.
     */
    private boolean noBackCamera = false;
    private String pendingText = "";
    // endregion

    // region Boot
    private void initViews() {
        exceptionLayout = (LinearLayout) findViewById(R.id.llException);
        passLayout = (LinearLayout) findViewById(R.id.llPass);
        titleText = (TextView) findViewById(R.id.txtCheckTitle);
        timeText = (TextView) findViewById(R.id.txtOutTime);

        // Counts down 61 seconds in one-second ticks, and the prompt shows whole seconds left:
        // 30500 ms left shows 30s. When time runs out, the check ends with the answers given so
        // far.
        countDownTimer = new CountDownTimer(61000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long countdown = millisUntilFinished / 1000;
                timeText.setText("摄像头显示正常且清晰吗？(" + countdown + "s)");
            }

            @Override
            public void onFinish() {
                finishWithResult();
            }
        }.start();

        exceptionLayout.setOnClickListener(this);
        passLayout.setOnClickListener(this);
    }
    // endregion


    // region Camera Control (Open)
    private void switchToFrontCamera() {
        // Already on the front camera, so there is nothing to switch.
        if (cameraState == CAMERA_STATE_FRONT) {
            return;
        }
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // The back camera is stopped and released before the front one is opened,
                    // because Camera.open fails on a camera that another client still holds.
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    camera = Camera.open(i);
                    // Rotates the preview by 90 degrees; the same call follows each Camera.open in
                    // this class.
                    camera.setDisplayOrientation(90);
                    camera.setPreviewDisplay(surfaceHolder);
                    camera.startPreview();
                    // cameraState now marks front, so the next answer goes to frontResult and ends
                    // the check.
                    cameraState = CAMERA_STATE_FRONT;
                    titleText.setText("前置");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while switching, such as Camera.open throwing, shows its message and
            // ends the check with the answers so far.
            ToastUtils.showToast(this, e.getMessage());
            finishWithResult();
        }
    }

    /**
     * Returns the index of the first front-facing camera, or -1 when there is none; onClick uses
     * -1 to record the front camera as missing ("0").
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private int findFrontCameraId() {
        int cameraId = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return cameraId;
    }

    /**
     * Same scan as findFrontCameraId, but for a back-facing camera; -1 makes surfaceCreated fall
     * back to the front camera.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private int findBackCameraId() {
        int cameraId = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return cameraId;
    }
    // endregion


    // region Result Handling
    private void finishWithResult() {
        // Only "1" maps to the _l0 value, while "-1" and "0" both map to _l1. For example, front
        // "1" and back "-1" cache camera_front_l0 and camera_back_l1 and return "1|-1".
        if (backResult.equals("1")) {
            app.putCachedValue("camera_back", "camera_back" + "_l0");
        } else {
            app.putCachedValue("camera_back", "camera_back" + "_l1");
        }
        if (frontResult.equals("1")) {
            app.putCachedValue("camera_front", "camera_front" + "_l0");
        } else {
            app.putCachedValue("camera_front", "camera_front" + "_l1");
        }

        Intent resultIntent = new Intent();
        Bundle resultBundle = new Bundle();
        resultBundle.putString("checkResult", frontResult + "|" + backResult);
        resultIntent.putExtras(resultBundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
    // endregion

    @Override
    public void onClick(View v) {
        // Both buttons take the same path and differ only in the value stored: "-1" for exception,
        // "1" for pass. With the back camera in view, the answer goes to backResult and the check
        // moves to the front camera, or ends with front "0" when none exists. With the front
        // camera in view, the answer goes to frontResult and the check ends.
        switch (v.getId()) {
            case R.id.llException: {
                // With no back camera, the preview already shows the front camera, so this answer
                // is the front result.
                if (noBackCamera) {
                    frontResult = "-1";
                    finishWithResult();
                } else {
                    if (cameraState == CAMERA_STATE_BACK) {
                        backResult = "-1";
                        // No front camera: it is recorded as missing and the check ends here
                        // instead of switching.
                        if (findFrontCameraId() == -1) {
                            frontResult = "0";
                            finishWithResult();
                        } else {
                            switchToFrontCamera();
                        }
                    } else {
                        frontResult = "-1";
                        finishWithResult();
                    }
                }
            }
            break;
            case R.id.llPass: {
                if (noBackCamera) {
                    frontResult = "1";
                    finishWithResult();
                } else {
                    if (cameraState == CAMERA_STATE_BACK) {
                        backResult = "1";
                        if (findFrontCameraId() == -1) {
                            frontResult = "0";
                            finishWithResult();
                        } else {
                            switchToFrontCamera();
                        }
                    } else {
                        frontResult = "1";
                        finishWithResult();
                    }
                }
            }
            break;
        }
    }

    // region 相机处理
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // camera is null on first creation and after surfaceDestroyed released it, so the preview
        // is reopened only in those cases.
        if (camera == null) {
            try {
                // A surface made again, as after leaving the app, shows the camera being checked.
                int cameraId = cameraState == CAMERA_STATE_FRONT ? findFrontCameraId() : findBackCameraId();
                if (cameraId != -1) {
                    camera = Camera.open(cameraId);
                    camera.setDisplayOrientation(90);
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                } else {
                    // No back camera: its result is fixed at "0", and the front camera, if any,
                    // becomes the one under check.
                    noBackCamera = true;
                    backResult = "0";
                    cameraId = findFrontCameraId();
                    if (cameraId != -1) {
                        camera = Camera.open(cameraId);
                        camera.setDisplayOrientation(90);
                        camera.setPreviewDisplay(holder);
                        camera.startPreview();
                        cameraState = CAMERA_STATE_FRONT;
                    } else {
                        // Neither camera exists, so both results are now "0".
                        noCamera = true;
                        frontResult = "0";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Opening the camera or starting the preview failed, for example because the
                // camera permission is denied; the user is told and the check ends.
                ToastUtils.showToast(this, "无法连接手机摄像头，请检查您是否禁用了相机权限");
                finishWithResult();
            }
        }
        // With both cameras missing there is nothing to show, so the check ends at once with
        // "0|0".
        if (noBackCamera) {
            if (noCamera) {
                finishWithResult();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        try {
            // Nothing to release when no camera was opened.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
            }
            // Nulling camera lets surfaceCreated reopen it when the surface comes back.
            camera = null;
            surfaceView = null;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(this, "无法连接手机摄像头，请检查您是否禁用了相机权限");
            finishWithResult();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }
    // endregion


    // region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen on so the display doesn't sleep during the countdown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        setContentView(R.layout.activity_phone_camera_check);

        // The countdown starts here, before the surface and camera exist.
        initViews();

        surfaceView = (SurfaceView) findViewById(R.id.sfvCamara);
        surfaceHolder = surfaceView.getHolder();
        // The camera is opened only in surfaceCreated, once the surface exists.
        surfaceHolder.addCallback(this);// 加入回调
        // Push-buffers type is needed for camera preview on older API levels and is ignored on
        // newer ones.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so onFinish can't call finishWithResult after the activity is
        // gone.
        countDownTimer.cancel();
        super.onDestroy();
    }
    // endregion

    private static final int CAMERA_STATE_BACK = 1;   //  后置
    private static final int CAMERA_STATE_FRONT = 0;  //  前置
    /**
     * Starts on the back camera, so the first answer goes to backResult unless surfaceCreated
     * found no back camera.
     */
    private int cameraState = CAMERA_STATE_BACK;

}
