/*
 * Draws one line of text, vertically centred, over an optional background drawable stretched to
 * the sticker's box. The box size is cached and recomputed only by resizeText, so after setText a
 * caller must call resizeText before placing or drawing the sticker; setTypeface calls it itself.
 */
package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

/**
 * A text sticker over a background drawable, with its colour, shadow and typeface.
 */
public class TextSticker extends Sticker {
    private static final int PADDING = 24;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Drawable drawable;
    private String text = "";
    private int width = 1, height = 1;

    public TextSticker(Context context) {
        // 48 dp, so 144 px at density 3.
        paint.setTextSize(48 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.BLACK);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextShadow(float radius, int color) {
        paint.setShadowLayer(radius, 2, 2, color);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        resizeText();
    }

    /**
     * Fits the sticker to its text.
     */
    public void resizeText() {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Uses the advance width and the tight glyph height, each padded 24 px per side: text
        // measuring 60 by 34 gives a 108 by 82 box, and empty text gives 49 by 49.
        width = Math.max(1, (int) paint.measureText(text)) + 2 * PADDING;
        height = Math.max(1, bounds.height()) + 2 * PADDING;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centres the ascent-to-descent band on half the height: ascent -40 and descent 10 in an
        // 82-high box put the baseline at 41 + 15 = 56.
        canvas.drawText(text, PADDING, height / 2f - (metrics.ascent + metrics.descent) / 2f, paint);
    }
}
