/*
 * Draws a placeholder avatar: a square or circle filled with a colour from a fixed palette, with a
 * centred white initial. Callers set the letter and colour from a name and an identifier,
 * optionally make the tile circular, and let the view draw it within its bounds. Its intrinsic
 * size is 40 dp on each side.
 */
package com.Mirelin.tool;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Picture of a contact without photo: the first letter of the name on a tile whose colour comes
 * from the contact's identifier, so a contact keeps its colour.
 */
public class LetterTileDrawable extends Drawable {

    private static final int[] COLORS = {0xFFE53935, 0xFFD81B60, 0xFF8E24AA, 0xFF3949AB, 0xFF1E88E5,
            0xFF00897B, 0xFF43A047, 0xFFF4511E, 0xFF6D4C41, 0xFF546E7A};

    /**
     * One paint serves both the tile and the letter; draw sets its colour before each, so the tile
     * colour does not carry over to the text.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private String letter;
    /**
     * Stays the first palette entry until setLetterAndColorFromContactDetails runs.
     */
    private int color = COLORS[0];
    private boolean circular;

    public LetterTileDrawable(Resources res) {
        density = res.getDisplayMetrics().density;
        // Centre alignment makes the x passed to drawText the middle of the letter.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * A null or empty name gives a plain tile.
     */
    public LetterTileDrawable setLetterAndColorFromContactDetails(String displayName, String identifier) {
        // The initial is the first character in upper case; a digit or symbol is drawn unchanged.
        letter = displayName == null || displayName.isEmpty() ? null : displayName.substring(0, 1).toUpperCase();
        // The same identifier always gives the same colour. The remainder keeps the hash's sign,
        // and Math.abs brings it into range: a hash of -13 with 10 colours gives -3, so index 3. A
        // null identifier is treated as an empty one.
        color = COLORS[Math.abs((identifier == null ? "" : identifier).hashCode() % COLORS.length)];
        return this;
    }

    public LetterTileDrawable setIsCircular(boolean circular) {
        this.circular = circular;
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        paint.setColor(color);
        if (circular) {
            // The radius is half the shorter side, so non-square bounds give a centred circle with
            // unpainted margins.
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f, paint);
        } else {
            canvas.drawRect(bounds, paint);
        }
        if (letter != null) {
            paint.setColor(Color.WHITE);
            // Example: bounds of 100 by 80 give a 48 px letter.
            paint.setTextSize(Math.min(bounds.width(), bounds.height()) * 0.6f);
            // drawText takes a baseline, and ascent is negative, so subtracting half of descent
            // plus ascent lowers the baseline until the glyph box is centred. Example: ascent -30
            // and descent 8 put the baseline 11 px below the centre.
            canvas.drawText(letter, bounds.exactCenterX(), bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // 40 dp converted with the display density and truncated: a density of 2.625 gives 105 px.
        return (int) (40 * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (40 * density);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because a circular tile leaves its corners unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
