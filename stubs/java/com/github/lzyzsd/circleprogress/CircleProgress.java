// Stand-in for the CircleProgress view library in this project, not the real library.
// A circle filled from the bottom up to the progress.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgress extends View {

    private static final int MAX = 100;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    /**
     * The attrs are ignored and the colour and maximum of 100 are fixed, while the library's
     * CircleProgress reads its styled attributes and also offers setMax.
     */
    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.rgb(144, 202, 249));
    }

    /** Also the "progress" property animated by ObjectAnimator; kept within 0..100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(100 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float fillTop = cy + radius - 2 * radius * progress / MAX;
        canvas.save();
        canvas.clipRect(cx - radius, fillTop, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, fillPaint);
        canvas.restore();
    }
}
