package pe.talrolor.valentineslideshowmaker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Builds the square slides: the photo fitted and centred on a filled background.
 */
public class BitmapUtils {

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap createBackground(Bitmap bitmap, int height, int width) {
        Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        background.eraseColor(Color.BLACK);
        return background;
    }

    /**
     * Returns a new bitmap, so the caller may recycle both inputs. A 400x200 photo on a 100x100
     * square is drawn at 100x50, 25 px from the top.
     */
    public static Bitmap composeOnBackground(Bitmap bitmap, Bitmap background, int height, int width) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, null, new RectF(0, 0, width, height), null);
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
        float left = (width - w) / 2f, top = (height - h) / 2f;
        canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
