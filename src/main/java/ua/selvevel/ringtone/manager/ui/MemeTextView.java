/*
 * Draws its text twice per frame in an Impact font loaded from assets: first as a thick outline in
 * the stroke color, then filled in the view's normal text colors on top, which gives outlined
 * caption text. Only the one-argument constructor sets a default stroke color and width. The
 * attribute constructors fall back to the field defaults of zero, so an unset attribute gives a
 * transparent or zero-width outline.
 */
package ua.selvevel.ringtone.manager.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ua.selvevel.ringtone.manager.R;

public class MemeTextView extends TextView
{
    /**
     * Each constructor loads its own Typeface from the asset, and onDraw applies it to the paint
     * on every draw.
     */
    private Typeface fontImpact;

    private int strokeColor;
    private int strokeWidth;

    public MemeTextView(Context context)
    {
        super(context);
        strokeColor= ContextCompat.getColor(context, R.color.colorAccent);
        // Converts 4 dp to pixels for the current display density, so density 2.0 gives 8 px; the
        // cast truncates any fraction.
        strokeWidth= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        fontImpact = Typeface.createFromAsset(getContext().getAssets(), "fonts/impact.otf");
    }

    public MemeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Reads the TextViewMeme color and stroke attributes from XML; strokeColor and strokeWidth
        // are still 0 at this point, so 0 is the fallback for both.
        TypedArray arr=context.obtainStyledAttributes
                (
                        attrs,
                        R.styleable.TextViewMeme
                );
        strokeColor=arr.getColor(R.styleable.TextViewMeme_color, strokeColor);
        strokeWidth= arr.getDimensionPixelSize(R.styleable.TextViewMeme_stroke, strokeWidth);
        // Returns the TypedArray to the system pool, so it must not be read after this line.
        arr.recycle();

        fontImpact = Typeface.createFromAsset(getContext().getAssets(), "fonts/impact.otf");
    }

    public MemeTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray arr=context.obtainStyledAttributes
                (
                        attrs,
                        R.styleable.TextViewMeme
                );
        strokeColor=arr.getColor(R.styleable.TextViewMeme_color, strokeColor);
        strokeWidth= arr.getDimensionPixelSize(R.styleable.TextViewMeme_stroke, strokeWidth);
        arr.recycle();

        fontImpact = Typeface.createFromAsset(getContext().getAssets(), "fonts/impact.otf");
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Captures the full color state list before setTextColor overwrites it, so the fill pass
        // can restore pressed, disabled and other state colors.
        ColorStateList states = getTextColors();

        TextPaint paint = getPaint();
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeMiter(10);
        paint.setTypeface(fontImpact);
        // setFlags replaces every paint flag with anti-aliasing alone, clearing any flag set
        // earlier.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // Outline pass: the text color becomes the stroke color for a moment, and the STROKE style
        // draws only glyph edges at strokeWidth pixels.
        setTextColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        super.onDraw(canvas);

        // Fill pass: the solid glyphs cover the inner half of the centered stroke, so about half
        // of strokeWidth stays visible around each letter.
        paint.setStyle(Paint.Style.FILL);
        setTextColor(states);
        super.onDraw(canvas);
    }
}
