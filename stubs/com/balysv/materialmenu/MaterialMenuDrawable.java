/*
 * Stand-in for material-menu's MaterialMenuDrawable (com.balysv.materialmenu.MaterialMenuDrawable):
 * a small 24dp drawable that draws three bars (BURGER) or a back arrow (ARROW) in one colour for
 * the state it is set to; the change is immediate, without the library's morphing animation.
 */
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable implements MaterialMenu {

    public enum IconState {
        BURGER, ARROW
    }

    /** Line width in dp. */
    public enum Stroke {
        THIN(2);

        private final int dp;

        Stroke(int dp) {
            this.dp = dp;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState state = IconState.BURGER;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        size = Math.round(24 * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(stroke.dp * density);
    }

    @Override
    public void animateIconState(IconState state) {
        this.state = state;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Drawn on a 24 x 24 grid scaled to the bounds.
        float u = Math.min(b.width(), b.height()) / 24f;
        float x = b.left + (b.width() - 24 * u) / 2;
        float y = b.top + (b.height() - 24 * u) / 2;
        if (state == IconState.ARROW) {
            canvas.drawLine(x + 5 * u, y + 12 * u, x + 19 * u, y + 12 * u, paint);
            canvas.drawLine(x + 5 * u, y + 12 * u, x + 11 * u, y + 6 * u, paint);
            canvas.drawLine(x + 5 * u, y + 12 * u, x + 11 * u, y + 18 * u, paint);
        } else {
            for (int row = 7; row <= 17; row += 5) {
                canvas.drawLine(x + 4 * u, y + row * u, x + 20 * u, y + row * u, paint);
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
