/*
 * Draws a ring that fills clockwise from the top in proportion to a progress value of 0 to 100,
 * with the percentage drawn in the centre.
 */
package com.project.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a progress of 0 to 100 as a ring that fills clockwise from the top, with the percentage
 * in the middle.
 */
public class RoundProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Values are clamped, so 150 becomes 100 and -5 becomes 0; postInvalidate and the lock let any
     * thread call this.
     */
    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Worked example: a 200 by 200 view gives a stroke of 20, a radius of 80 and an oval from
        // 20 to 180; the stroke straddles the path, so the ring reaches 90 from the centre.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xffe0e0e0);
        // The full background circle is drawn first, so the progress arc covers it.
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xff1e88e5);
        // Angles run clockwise from three o'clock, so -90 is the top; a progress of 45 sweeps 162
        // degrees.
        canvas.drawArc(oval, -90, 360f * getProgress() / 100, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 2);
        // Shifting the baseline by a sixth of the radius brings the text near the vertical centre;
        // the text takes the progress arc's colour.
        canvas.drawText(getProgress() + "%", cx, cy + radius / 6, paint);
    }
}
