package pe.talrolor.valentineslideshowmaker.themes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Transitions drawn with Canvas. Frame 0 shows the start image and frame frameCount - 1 the end
 * image.
 */
public class Transitions {

    public static final int frameCount = 22;

    public static abstract class Transition {
        Bitmap frame;
        final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        /**
         * Makes the bitmap that every frame of this pair is drawn into.
         */
        public void prepare(Bitmap from, Bitmap to) {
            frame = Bitmap.createBitmap(to.getWidth(), to.getHeight(), Bitmap.Config.ARGB_8888);
        }

        public Bitmap getFrame(Bitmap from, Bitmap to, int index) {
            draw(new Canvas(frame), from, to, index / (float) (frameCount - 1));
            return frame;
        }

        abstract void draw(Canvas canvas, Bitmap from, Bitmap to, float progress);
    }

    public static class Fade extends Transition {
        @Override
        void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            paint.setAlpha(255);
            canvas.drawBitmap(from, 0, 0, paint);
            paint.setAlpha(Math.round(255 * progress));
            canvas.drawBitmap(to, 0, 0, paint);
        }
    }

    /**
     * The end image pushes the start image out to the left.
     */
    public static class Slide extends Transition {
        @Override
        void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            float offset = progress * frame.getWidth();
            canvas.drawBitmap(from, -offset, 0, paint);
            canvas.drawBitmap(to, frame.getWidth() - offset, 0, paint);
        }
    }

    /**
     * The end image grows from the centre over the start image.
     */
    public static class Zoom extends Transition {
        @Override
        void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            canvas.drawBitmap(from, 0, 0, paint);
            canvas.save();
            canvas.scale(progress, progress, frame.getWidth() / 2f, frame.getHeight() / 2f);
            canvas.drawBitmap(to, 0, 0, paint);
            canvas.restore();
        }
    }
}
