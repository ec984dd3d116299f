/*
 * Keeps a list of strokes and renders them into an offscreen ARGB bitmap, which onDraw copies to
 * the screen. A touch adds a new stroke on ACTION_DOWN and extends the last one on each
 * ACTION_MOVE. After every event, and after setPathArr or clearDrawing, the whole layer is wiped
 * and every stroke is redrawn in order. The colour and width in force at ACTION_DOWN are stored in
 * the stroke, so later setPaintColor or setStroke calls leave earlier strokes as they are.
 */
package pe.talrolor.valentineslideshowmaker.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import pe.talrolor.valentineslideshowmaker.model.FilterItem;

/**
 * Paints strokes on its own layer over the photo while its state is 1. Colour 0 erases strokes,
 * and the eraser keeps a width of its own.
 */
public class DrawView extends View {

    private final Bitmap layer;
    private final Canvas layerCanvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PorterDuffXfermode eraser = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private ArrayList<FilterItem> paths = new ArrayList<>();
    private int viewState;
    private int paintColor;
    private int colorStroke = 10;
    private int eraserStroke = 40;

    public DrawView(Context context, int viewState, int width, int height) {
        super(context);
        this.viewState = viewState;
        // The layer's size is fixed at construction, and strokes outside it are clipped.
        layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setViewState(int state) {
        viewState = state;
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    /**
     * Sets the eraser's width while colour 0 is chosen, else the paint's.
     */
    public void setStroke(int stroke) {
        // Call setPaintColor first, because the colour current at this call decides which width
        // changes.
        if (paintColor == 0) eraserStroke = stroke;
        else colorStroke = stroke;
    }

    public int getColorStroke() {
        return colorStroke;
    }

    public int getEraserStroke() {
        return eraserStroke;
    }

    /**
     * Returns the live list, so changes made by the caller show up at the next redraw.
     */
    public ArrayList<FilterItem> getPathArr() {
        return paths;
    }

    /**
     * Draws a copy of the list, so later strokes do not change the caller's list.
     */
    public void setPathArr(ArrayList<FilterItem> items) {
        paths = new ArrayList<>(items);
        redraw();
    }

    public void clearDrawing() {
        paths = new ArrayList<>();
        redraw();
    }

    private void redraw() {
        layer.eraseColor(0);
        for (FilterItem item : paths) {
            paint.setStrokeWidth(item.stroke);
            paint.setColor(item.color);
            // CLEAR wipes the layer's pixels under the stroke, which is how colour 0 erases. The
            // mode is set again for every stroke, so a paint stroke drawn after an eraser stroke
            // still draws.
            paint.setXfermode(item.color == 0 ? eraser : null);
            layerCanvas.drawPath(item.path, paint);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(layer, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reach the photo below unless drawing is on.
        if (viewState != 1) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Path path = new Path();
            path.moveTo(event.getX(), event.getY());
            paths.add(new FilterItem(path, paintColor, paintColor == 0 ? eraserStroke : colorStroke));
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Extends the stroke begun at the most recent ACTION_DOWN.
            paths.get(paths.size() - 1).path.lineTo(event.getX(), event.getY());
        }
        redraw();
        return true;
    }
}
