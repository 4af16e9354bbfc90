/*
 * Stand-in for the VU meter library's view (io.gresse.hugo.vumeterlibrary.VuMeterView): a small
 * view that draws three bars in the theme's accent colour; once resumed the bars rise and fall,
 * redrawn every 80 ms for as long as the view is drawn.
 */
package io.gresse.hugo.vumeterlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class VuMeterView extends View {

    private static final int BARS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean resumed;

    public VuMeterView(Context context) {
        this(context, null);
    }

    public VuMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue accent = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        paint.setColor(accent.data);
    }

    /** Starts the bars moving; animate is accepted for the library's signature and not needed here. */
    public void resume(boolean animate) {
        resumed = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float gap = width / (BARS * 4f);
        float barWidth = (width - gap * (BARS - 1)) / BARS;
        long time = resumed ? SystemClock.uptimeMillis() : 0;
        for (int i = 0; i < BARS; i++) {
            // Each bar swings between 20% and 100% of the height at its own speed.
            double level = 0.6 + 0.4 * Math.sin(time / (130.0 + 70 * i) + i * 2);
            float left = getPaddingLeft() + i * (barWidth + gap);
            float top = getPaddingTop() + (float) (height * (1 - level));
            canvas.drawRect(left, top, left + barWidth, getPaddingTop() + height, paint);
        }
        if (resumed) {
            postInvalidateDelayed(80);
        }
    }
}
