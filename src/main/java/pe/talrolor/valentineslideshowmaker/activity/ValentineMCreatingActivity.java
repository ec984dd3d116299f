/*
 * Waits for ImgSrv's frame rendering, then runs the encoding off the main thread and hands on the
 * result. onCreate registers this screen as the Application's progress listener, so onProgress
 * updates the text, and it starts renderWatcher on the main-thread handler. Once ImgSrv.finished
 * is set, EncodeTask writes the concat list and runs the command, and its result decides between
 * PreviewActivity and HomeActivity.
 */
package pe.talrolor.valentineslideshowmaker.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import pe.talrolor.valentineslideshowmaker.Application;
import pe.talrolor.valentineslideshowmaker.R;
import pe.talrolor.valentineslideshowmaker.srvc.ImgSrv;
import pe.talrolor.valentineslideshowmaker.utils.AppState;
import pe.talrolor.valentineslideshowmaker.utils.FileUtils;
import pe.talrolor.valentineslideshowmaker.utils.ProgressListener;

/**
 * Waits until ImgSrv has rendered every frame, then encodes AppState.ffmpegCommand and opens
 * PreviewActivity with the new video.
 */
public class ValentineMCreatingActivity extends AppCompatActivity implements ProgressListener {

    Application app;
    TextView progressText;
    /**
     * Created during construction on the main thread, so the watcher's setText calls run there.
     */
    Handler handler = new Handler();

    /**
     * Checks every 100 ms whether ImgSrv has finished, then starts the encoding.
     */
    Runnable renderWatcher = new Runnable() {
        @Override
        public void run() {
            if (ImgSrv.finished) {
                progressText.setText("Creating video...");
                new EncodeTask().execute();
                return;
            }
            // Polls again in 100 ms. The watcher stops rescheduling itself once finished is seen,
            // so the encoding starts a single time.
            handler.postDelayed(renderWatcher, 100);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creating_activity);
        app = Application.getInstance();
        progressText = findViewById(R.id.txtProgress);
        app.setProgressListener(this);
        handler.post(renderWatcher);
    }

    /**
     * ImgSrv's report of the entries it has listed so far.
     */
    @Override
    public void onProgress(float percent) {
        // The cast drops the fraction: 57.9 shows as 57%.
        progressText.setText("Preparing images " + (int) percent + "%");
    }

    @Override
    protected void onDestroy() {
        // Unregisters so that later progress reports do not reach a destroyed screen's views.
        app.setProgressListener(null);
        super.onDestroy();
    }

    /**
     * The concat list that the command reads: one line per entry of app.selectedImages.
     */
    void writeConcatList() throws IOException {
        FileWriter writer = new FileWriter(new File(FileUtils.tempFolder, "video.txt"));
        for (String path : app.selectedImages) {
            // Each line has the form file '<path>', which is the syntax of FFmpeg's concat list.
            writer.write("file '" + path + "'\n");
        }
        writer.close();
    }

    class EncodeTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                writeConcatList();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // FFmpeg's exit code 0 counts as success. A failed list write returns false before
            // FFmpeg runs.
            return FFmpeg.execute(AppState.ffmpegCommand) == 0;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                // Registers the new file with the media scanner so that apps querying the media
                // store can find it.
                AppState.scanMediaFile(getApplicationContext(), new File(AppState.videoPath), "video/mp4");
                Intent intent = new Intent(getApplicationContext(), PreviewActivity.class);
                intent.putExtra("videopath", AppState.videoPath);
                intent.putExtra("fromactivity", "Slide");
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "The video could not be created", Toast.LENGTH_LONG).show();
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }
            // Runs on both paths, so this screen leaves the back stack.
            finish();
        }
    }
}
