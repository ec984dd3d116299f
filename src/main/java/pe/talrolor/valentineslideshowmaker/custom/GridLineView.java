/*
 * Draws two vertical and two horizontal white lines that split the view into thirds, but only
 * while setGridVisible(true) is in force.
 */
package pe.talrolor.valentineslideshowmaker.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rule-of-thirds lines over the photo, shown while it is being moved.
 */
public class GridLineView extends View {

    private final Paint paint = new Paint();
    private boolean gridVisible;

    public GridLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
    }

    public void setGridVisible(boolean visible) {
        gridVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!gridVisible) return;
        for (int i = 1; i < 3; i++) {
            // The float divisor keeps fractional positions: with a width of 1000, the lines fall
            // at 333.33 and 666.67.
            canvas.drawLine(getWidth() * i / 3f, 0, getWidth() * i / 3f, getHeight(), paint);
            canvas.drawLine(0, getHeight() * i / 3f, getWidth(), getHeight() * i / 3f, paint);
        }
    }
}
