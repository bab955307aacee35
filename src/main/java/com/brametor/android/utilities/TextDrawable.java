/*
 * Holds a TextPaint and a StaticLayout built from the current text; each setter that changes text,
 * size, alignment or typeface calls measure to rebuild the layout and the bounds that give the
 * intrinsic size and draw offsets. Colour, alpha and colour filter changes only touch the paint
 * and invalidate. draw places the prepared layout inside the drawable's bounds, and bounds set
 * before a text change are not resized to the new text.
 */
package com.brametor.android.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A drawable that draws a piece of text, used to show icon-font glyphs as button backgrounds and
 * menu icons. Its size is the size of the laid-out text; drawn into larger bounds the text is
 * centred vertically and aligned horizontally as set.
 */
public class TextDrawable extends Drawable {

    private final Resources resources;
    private final TextPaint textPaint;
    private CharSequence text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    /**
     * Rebuilt by measure; it is never null after the constructor, which draw relies on.
     */
    private StaticLayout textLayout;
    /**
     * Always starts at 0,0 and holds only the layout's width and height, used for the intrinsic
     * size and the centring in draw.
     */
    private final Rect textBounds = new Rect();

    public TextDrawable(Context context) {
        resources = context.getResources();
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.density = resources.getDisplayMetrics().density;
        // Default size is 15 sp in pixels, e.g. 30 px at a scaled density of 2.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, resources.getDisplayMetrics()));
        measure();
    }

    public void setText(CharSequence text) {
        // Null is stored as empty text, so measure and draw never see null.
        this.text = text == null ? "" : text;
        measure();
    }

    public void setTextSize(int unit, float size) {
        textPaint.setTextSize(TypedValue.applyDimension(unit, size, resources.getDisplayMetrics()));
        measure();
    }

    public void setTextAlign(Layout.Alignment align) {
        if (align != null) {
            alignment = align;
            measure();
        }
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        // Colour does not change the text's size, so no re-measure is needed.
        invalidateSelf();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        measure();
    }

    private void measure() {
        // The layout width is the widest line of the text rounded up, so the text is not wrapped
        // further.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, textPaint));
        // Empty text measures 0, so the width is raised to 1.
        textLayout = new StaticLayout(text, textPaint, Math.max(width, 1), alignment, 1.0f, 0.0f, false);
        textBounds.set(0, 0, textLayout.getWidth(), textLayout.getHeight());
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int save = canvas.save();
        float dx = bounds.left;
        if (alignment == Layout.Alignment.ALIGN_CENTER) {
            // Centred example: 100 px bounds and 40 px text give dx = left + 30.
            dx += (bounds.width() - textBounds.width()) / 2f;
        } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
            dx += bounds.width() - textBounds.width();
        }
        // Vertical centring ignores the alignment: 60 px bounds and 20 px text give dy = top + 20.
        float dy = bounds.top + (bounds.height() - textBounds.height()) / 2f;
        canvas.translate(dx, dy);
        textLayout.draw(canvas);
        // Restoring to the saved count undoes the translate, so later drawing on the same canvas
        // is unaffected.
        canvas.restoreToCount(save);
    }

    @Override
    public int getIntrinsicWidth() {
        return textBounds.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return textBounds.height();
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, since only the glyph pixels are painted.
        return PixelFormat.TRANSLUCENT;
    }
}
