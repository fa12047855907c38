/*
 * Draws a centred square frame over the preview and dots for the candidate points the decoder
 * reports. Points are added from the decode thread and drawn and cleared on the UI thread, so the
 * list is the shared state between the two.
 */
package com.project.app.library.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: a frame to aim at and the candidate points the decoder found in
 * the latest frames.
 */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    /**
     * The decode thread adds to this list and onDraw reads and clears it, so every access holds
     * the list's lock.
     */
    private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        invalidate();
    }

    /** Called on the decode thread. */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
        // postInvalidate is used because this runs off the UI thread, where invalidate may not be
        // called.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The side is three fifths of the shorter edge, centred; on a 1080 by 1920 view it is 648,
        // giving the frame 216, 636, 864, 1284.
        int side = Math.min(getWidth(), getHeight()) * 3 / 5;
        frame.set((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2,
                (getHeight() + side) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xff00e676);
        canvas.drawRect(frame, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffffeb3b);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                // Each point is drawn at the coordinates it carries, with no mapping.
                canvas.drawCircle(point.getX(), point.getY(), 6, paint);
            }
            // Clearing after each draw shows every point in one draw only.
            possibleResultPoints.clear();
        }
    }
}
