/*
 * Drives a scan loop between the camera, a private decode thread and the thread that builds the
 * handler. Each step asks CameraManager for one preview frame, posts its bytes to the decode
 * thread, decodes them with a MultiFormatReader and posts a hit or a miss back here. A miss
 * requests the next frame and a hit ends the loop and goes to the activity. The running flag is
 * the shared stop switch. CameraManager must already be initialised and its driver opened before
 * construction, because the constructor starts the preview at once.
 */
package com.project.app.library.zxing.decoding;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.project.app.library.zxing.camera.CameraManager;
import com.project.app.library.zxing.view.ViewfinderResultPointCallback;
import com.project.app.ui.activity.CameraScanActivity;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scan: asks the camera for preview frames, decodes each on a decode thread and, on the
 * main thread, asks for the next frame after a miss or hands a hit to the activity.
 */
public final class CaptureActivityHandler extends Handler implements Camera.PreviewCallback {

    /**
     * DECODE goes to the decode thread, while DECODE_SUCCEEDED and DECODE_FAILED come back to this
     * handler.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final CameraScanActivity activity;
    /**
     * Used only on the decode thread; its hints are set once below and its state is reset after
     * every frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    /**
     * Cleared by the first hit or by quitSynchronously; once it is false, no frame is requested
     * and later hits are ignored.
     */
    private boolean running = true;

    public CaptureActivityHandler(CameraScanActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        this.activity = activity;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        // A null or empty list leaves POSSIBLE_FORMATS unset, so the reader tries all formats it
        // supports by default.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
                new ViewfinderResultPointCallback(activity.getViewfinderView()));
        reader.setHints(hints);

        // The thread must be started before getLooper, which blocks until the thread's looper
        // exists.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        // If the driver is not open, get() returns null here, or startPreview does nothing and no
        // frame ever comes.
        CameraManager.get().startPreview();
        requestFrame();
    }

    private void requestFrame() {
        if (running) {
            CameraManager.get().requestPreviewFrame(this);
            activity.drawViewfinder();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The width and height travel in arg1 and arg2 and the bytes in obj, so the camera
        // callback returns at once and decoding waits on the decode thread.
        decodeHandler.obtainMessage(DECODE, size.width, size.height, data).sendToTarget();
    }

    /** On the decode thread: the frame's luminance (the Y plane of NV21) is read for a code. */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole frame is used, with no crop and no mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                    width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // This runs in finally, so state from one frame, hit or miss, never carries into the
            // next.
            reader.reset();
        }
        // The result is posted back to the constructing thread; a null result counts as a miss.
        obtainMessage(result != null ? DECODE_SUCCEEDED : DECODE_FAILED, result).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // The running check lets only the first hit reach the activity; a hit decoded after
        // quitSynchronously is dropped.
        if (msg.what == DECODE_SUCCEEDED && running) {
            running = false;
            activity.handleDecode((Result) msg.obj, null);
        } else if (msg.what == DECODE_FAILED) {
            // A miss asks for one more one-shot frame; requestFrame ends the loop once running is
            // false.
            requestFrame();
        }
    }

    public void quitSynchronously() {
        running = false;
        CameraManager.get().stopPreview();
        // quit discards DECODE messages not yet handled, and join waits up to 500 ms for a decode
        // already under way.
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Results that were already posted are removed, so none reaches handleMessage after
        // quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
