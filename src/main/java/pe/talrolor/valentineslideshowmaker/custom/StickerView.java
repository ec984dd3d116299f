/*
 * Draws a bitmap through a translation matrix, centres it when the view is sized, and moves it by
 * the finger's travel between touch events. A touch on the delete handle calls onDelete. A touch
 * inside the bitmap calls onEdit when the view is not already in edit mode, then onMoveToTop, and
 * the view keeps the rest of that gesture. setBitmap and setOperationListener must both be called
 * before the view is sized and touched, because onSizeChanged and onTouchEvent use them directly.
 */
package pe.talrolor.valentineslideshowmaker.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import pe.talrolor.valentineslideshowmaker.utils.AppState;

/**
 * A bitmap that can be dragged over the photo. In edit mode it shows a frame and a red delete
 * handle at its top-left corner. Touches outside the bitmap pass through to the views below.
 */
public class StickerView extends View {

    public interface StickerOperationListener {
        void onDelete();

        void onEdit(StickerView stickerView);

        void onMoveToTop(StickerView stickerView);
    }

    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint();
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12 dp in pixels, so at density 2 the radius is 24 px.
     */
    private final float handleRadius;
    private Bitmap bitmap;
    private StickerOperationListener listener;
    private boolean inEdit;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        handleRadius = AppState.dpToPx(12);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * Gives the bitmap's rectangle in view coordinates after the drag offset, recomputed on each
     * call.
     */
    private RectF bounds() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            RectF rect = bounds();
            canvas.drawRect(rect, framePaint);
            canvas.drawCircle(rect.left, rect.top, handleRadius, deletePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            RectF rect = bounds();
            // Tested before the bounds check, so a tap on the part of the handle that lies outside
            // the bitmap still deletes.
            if (inEdit && Math.hypot(x - rect.left, y - rect.top) <= handleRadius) {
                listener.onDelete();
                return true;
            }
            // Returning false on ACTION_DOWN lets the touch reach the views below, and Android
            // then sends this view no further events of that gesture.
            if (!rect.contains(x, y)) return false;
            if (!inEdit) listener.onEdit(this);
            listener.onMoveToTop(this);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            invalidate();
        }
        // Saved on every event, so each ACTION_MOVE shifts the bitmap by the distance since the
        // previous event.
        lastX = x;
        lastY = y;
        return true;
    }
}
