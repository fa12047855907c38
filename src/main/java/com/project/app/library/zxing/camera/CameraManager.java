/*
 * Holds one process-wide camera and its preview state. init creates the holder once and get
 * returns it, or null before init. openDriver opens the default camera onto a surface,
 * startPreview and stopPreview switch the preview, requestPreviewFrame arms a single frame
 * callback and closeDriver stops and releases. Callers must open and then start before any frame
 * can arrive.
 */
package com.project.app.library.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Owns the camera of the scan screen: opens it on the preview surface, starts and stops the
 * preview and hands single preview frames to a callback.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private Camera camera;
    private boolean previewing;

    /**
     * The context is not used, and a second call keeps the first instance.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
            // Only the on-screen preview is rotated by 90 degrees; frame bytes delivered to
            // callbacks keep the sensor orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // Stopping first clears any armed one-shot callback before the camera is released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the callback keeps a frame that was requested earlier from arriving after
            // the stop.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to callback, once. */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        // A request made before startPreview, or after stopPreview, is dropped without notice.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }
}
