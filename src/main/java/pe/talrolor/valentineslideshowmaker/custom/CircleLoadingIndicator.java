/*
 * Draws a 270-degree arc whose start angle follows the drawable's level, so each level change
 * rotates the ring.
 */
package pe.talrolor.valentineslideshowmaker.custom;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A three-quarter ring. The progress bar animates the level 0..10000, which turns the ring once.
 */
public class CircleLoadingIndicator extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleLoadingIndicator() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.parseColor("#E91E63"));
    }

    @Override
    public void draw(Canvas canvas) {
        RectF oval = new RectF(getBounds());
        oval.inset(8, 8);
        // Level 2500 gives a start angle of 90 degrees. The inset of 8 keeps the 8 px stroke,
        // which is centred on the oval, inside the bounds.
        canvas.drawArc(oval, getLevel() * 360f / 10000, 270, false, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returning true tells the Drawable that its look changed, so it is redrawn at each new
        // level.
        return true;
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
        return PixelFormat.TRANSLUCENT;
    }
}
