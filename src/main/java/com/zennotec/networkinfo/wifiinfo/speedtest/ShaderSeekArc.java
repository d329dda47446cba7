/*
 * Draws a speed gauge in onDraw. First comes a light gray track over the whole 240 degree arc,
 * then the same arc cut to the progress share and painted with a SweepGradient rotated to begin at
 * the arc's start, then the progress number centred in the view. Each setter stores its value and
 * calls invalidate, so the change appears on the next frame. Only the paints, the rectangle and
 * the number format are reused between frames.
 */
package com.zennotec.networkinfo.wifiinfo.speedtest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Speed gauge: a 240 degree arc, filled up to the progress (0 to 100) with a gradient of the
 * given colours at the given positions, and the progress value as text in the middle.
 */
public class ShaderSeekArc extends View {

    /**
     * Canvas angles run clockwise from three o'clock. Starting at 150 and sweeping 240 ends at 30,
     * which leaves the gap at the bottom.
     */
    static final float START_ANGLE = 150;
    static final float SWEEP_ANGLE = 240;
    static final float MAX_PROGRESS = 100;

    /**
     * With positions null the colours are spread evenly. When positions are set, SweepGradient
     * needs the same number of entries as there are colours.
     */
    int[] colors = {Color.GREEN, Color.GREEN};
    float[] positions = null;
    float arcWidthRate = 0.1f;
    float progress = 0;

    final Paint arc_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint text_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF arc_rect = new RectF();
    final DecimalFormat decimal_format = new DecimalFormat("#.##");

    public ShaderSeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        arc_paint.setStyle(Paint.Style.STROKE);
        arc_paint.setStrokeCap(Paint.Cap.ROUND);
        text_paint.setTextAlign(Paint.Align.CENTER);
        text_paint.setColor(Color.DKGRAY);
        text_paint.setTextSize(60);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setPositions(float[] positions) {
        this.positions = positions;
        invalidate();
    }

    //...Arc stroke width as a share of the view's smaller side...
    public void setArcWidthRate(float arcWidthRate) {
        this.arcWidthRate = arcWidthRate;
        invalidate();
    }

    public void setProgressTextSize(int textSize) {
        text_paint.setTextSize(textSize);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // For a 400 by 600 view at rate 0.1, size is 400, stroke is 40 and radius is 180, so the
        // stroke's outer edge reaches 200 and fits.
        float stroke = size * arcWidthRate;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The stroke is centred on the path, so half its width is taken off each side to keep it
        // inside the view.
        float radius = (size - stroke) / 2f;
        arc_rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        arc_paint.setStrokeWidth(stroke);

        //...Track...
        arc_paint.setShader(null);
        arc_paint.setColor(Color.LTGRAY);
        canvas.drawArc(arc_rect, START_ANGLE, SWEEP_ANGLE, false, arc_paint);

        //...Progress, with the gradient turned so that it starts where the arc starts...
        SweepGradient gradient = new SweepGradient(cx, cy, colors, positions);
        Matrix matrix = new Matrix();
        // Without this rotation the gradient would start at three o'clock and its colours would be
        // shifted along the arc.
        matrix.setRotate(START_ANGLE, cx, cy);
        gradient.setLocalMatrix(matrix);
        arc_paint.setShader(gradient);
        // Progress is clamped to 0..100 for the arc only: 150 draws a full arc, -5 draws none,
        // while the text still shows the raw value.
        float share = Math.max(0, Math.min(progress, MAX_PROGRESS)) / MAX_PROGRESS;
        canvas.drawArc(arc_rect, START_ANGLE, SWEEP_ANGLE * share, false, arc_paint);

        // ascent is negative and descent positive, so shifting the baseline by minus half their
        // sum centres the text on cy.
        canvas.drawText(decimal_format.format(progress), cx, cy - (text_paint.ascent() + text_paint.descent()) / 2, text_paint);
    }
}
