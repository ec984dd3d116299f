package pe.talrolor.valentineslideshowmaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import pe.talrolor.valentineslideshowmaker.srvc.ImgSrv;

/**
 * What the phone gives the app, set up for the tests.
 */
public class TestSupport {

    /**
     * The phone's media store: its images and audio tables, queried with the app's own SQL.
     */
    public static class MediaProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER)");
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, duration INTEGER, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert(uri.getPathSegments().get(1), null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes real JPEGs of one colour each and lists them in the media store, the first newest.
     */
    static String[] images(int... colors) throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        String[] paths = new String[colors.length];
        for (int i = 0; i < colors.length; i++) {
            paths[i] = jpeg("photo" + i + ".jpg", colors[i], 64 + 32 * i, 48);
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, paths[i]);
            row.put(MediaStore.Images.Media.DATE_ADDED, colors.length - i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        return paths;
    }

    static String jpeg(String name, int color, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Runs ImgSrv for the intent MainActivity or ThemeAdapter started it with, until it is done.
     */
    static void render(Intent intent) throws Exception {
        ImgSrv.finished = false;
        Robolectric.buildService(ImgSrv.class, intent).create().startCommand(0, 1);
        idleUntil(() -> ImgSrv.finished);
    }

    /**
     * Runs the main looper, its clock going on by 10 ms a step, until the condition holds, while
     * background tasks go on.
     */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }
}
