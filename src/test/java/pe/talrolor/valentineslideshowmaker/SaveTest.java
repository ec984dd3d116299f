/*
 * Drives saving a slideshow from start to finish under Robolectric. setUp fills
 * AppState.selectedItems with three generated JPEGs, sets the free storage and starts
 * MainActivity, and it keeps MainActivity's ImgSrv intent so the tests can run the image service
 * by hand. save() goes through the name dialog and the encoding screen, and it returns what that
 * screen opens next; music() and frame() pick the extras before that. The tests check the MP4 with
 * this machine's ffprobe and check the encoder arguments in AppState.ffmpegCommand. AppState and
 * ImgSrv.finished are static and shared between tests, so setUp resets them first.
 */
package pe.talrolor.valentineslideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pe.talrolor.valentineslideshowmaker.activity.HomeActivity;
import pe.talrolor.valentineslideshowmaker.activity.MainActivity;
import pe.talrolor.valentineslideshowmaker.activity.PreviewActivity;
import pe.talrolor.valentineslideshowmaker.activity.ValentineMCreatingActivity;
import pe.talrolor.valentineslideshowmaker.model.ImageItem;
import pe.talrolor.valentineslideshowmaker.srvc.ImgSrv;
import pe.talrolor.valentineslideshowmaker.utils.AppState;
import pe.talrolor.valentineslideshowmaker.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    MainActivity main;
    Intent render;

    @Before
    public void setUp() throws Exception {
        // selectedItems is static, so without the clear the images of earlier tests would add to
        // these three.
        AppState.selectedItems.clear();
        for (String path : TestSupport.images(Color.RED, Color.GREEN, Color.BLUE)) {
            AppState.selectedItems.add(new ImageItem(path));
        }
        // Free space starts well above the save threshold, so only
        // saveNeedsMoreThanHundredMiBAndAName meets the storage alert.
        freeMiB(1024);
        // A true left by an earlier test would make the screens treat the images as already
        // prepared.
        ImgSrv.finished = false;
        main = Robolectric.setupActivity(MainActivity.class);
        // Robolectric only records started services, so the test keeps ImgSrv's intent and runs
        // the service itself through TestSupport.render.
        render = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    static void freeMiB(int mib) {
        // ShadowStatFs counts 4096-byte blocks, so 256 blocks make one MiB; for example, 1024
        // gives 262144 blocks, or 1 GiB, as total, free and available space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), mib * 256, mib * 256, mib * 256);
    }

    /** Saves under this name and returns the screen that the encoding screen opens next. */
    Intent save(String name, boolean renderFirst) throws Exception {
        // With renderFirst true, the images are ready before saving. With false, the encoding
        // screen must wait for ImgSrv while it runs.
        if (renderFirst) TestSupport.render(render);
        main.findViewById(R.id.btnSave).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtInput)).setText(name);
        dialog.findViewById(R.id.btnOk).performClick();
        // Builds the encoding screen from the intent that the dialog's OK made MainActivity start.
        Activity creating = Robolectric.buildActivity(ValentineMCreatingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        List<String> shown = new ArrayList<>();
        ((TextView) creating.findViewById(R.id.txtProgress)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
                shown.add(text.toString());
            }

            public void afterTextChanged(Editable text) {
            }
        });
        if (!renderFirst) {
            TestSupport.render(render);
        }
        // The encoding screen finishes itself after starting its next screen, so finishing marks
        // the end of encoding.
        TestSupport.idleUntil(creating::isFinishing);
        if (!renderFirst) {
            // ImgSrv's reports reach the screen until the last entry, then encoding begins.
            assertEquals("Preparing images 100%", shown.get(shown.indexOf("Creating video...") - 1));
        }
        return shadowOf(creating).getNextStartedActivity();
    }

    static String run(String... command) throws Exception {
        // Error output is merged into the output, so a failing tool's messages become the
        // assertion message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reading all output before waitFor keeps the child from blocking on a full pipe.
        String out = new String(process.getInputStream().readAllBytes());
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    static String probe(String video) throws Exception {
        // The nw=1 format prints bare key=value lines, for example "codec_type=video",
        // "width=720", "height=720", then "duration=6.040000".
        return run("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type,width,height", "-of", "default=nw=1", video);
    }

    static double seconds(String probe) {
        // The (?s) flag lets .* cross lines, so "…height=720\nduration=6.040000" gives 6.04.
        // Output with no duration stays unchanged, and parseDouble then throws.
        return Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
    }

    /** Picks an MP3 of this many seconds, as MusicActivity hands it on. */
    void music(int seconds) throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), seconds + "s.mp3").getPath();
        // The lavfi sine source writes a tone of exactly this length, so durations can be compared
        // with the video.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=d=" + seconds, path);
        // Robolectric's player can only prepare sources that are registered with a duration, here
        // seconds × 1000 ms, and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        main.findViewById(R.id.lbtnMusic).performClick();
        main.findViewById(R.id.btnAddMusic).performClick();
        AppState.musicPath = path;
        AppState.musicName = seconds + "s.mp3";
        // AppState is set before the result is delivered, so MainActivity's result handling reads
        // the new music.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    void frame() throws Exception {
        main.findViewById(R.id.lbtnFrame).performClick();
        RecyclerView frames = main.findViewById(R.id.rcFrame);
        // Waits until the frame list has a second item, then taps it.
        TestSupport.idleUntil(() -> frames.getChildCount() > 1);
        frames.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The choice counts as applied only once frame.png in the temp folder has content.
        TestSupport.idleUntil(() -> new File(FileUtils.tempFolder, "frame.png").length() > 0);
    }

    @Test
    public void savingWaitsForTheFramesEncodesASixSecondSquareMp4AndPlaysIt() throws Exception {
        Intent preview = save("Our story", false);
        String video = AppState.outputFolder + "/Our story.mp4";
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(video, preview.getStringExtra("videopath"));
        assertEquals("Slide", preview.getStringExtra("fromactivity"));

        List<String> list = Files.readAllLines(new File(FileUtils.tempFolder, "video.txt").toPath());
        // The concat list for ffmpeg must hold 90 entries for three images, and it must start with
        // the first selected image.
        assertEquals(90, list.size());
        assertEquals("file '" + Application.getInstance().selectedImages.get(0) + "'", list.get(0));
        String info = probe(video);
        int width = AppState.getScreenWidth(main);
        // A square video: both sides equal the screen width.
        assertTrue(info, info.contains("width=" + width + "\nheight=" + width));
        // No music was picked, so the file must have no audio stream.
        assertFalse(info, info.contains("audio"));
        assertEquals(6.0, seconds(info), 0.2);

        PreviewActivity player = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        VideoView view = player.findViewById(R.id.videoView);
        assertEquals(video, shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());
        // Playback starts on its own, and the button pauses it.
        player.findViewById(R.id.btnPlayPause).performClick();
        assertFalse(view.isPlaying());
        // Back leaves the preview for HomeActivity rather than returning to the editor.
        player.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void musicShorterThanTheMovieWithAFrameKeepsAllTheVideo() throws Exception {
        frame();
        music(10);
        // A drag reports each step; Robolectric's player reaches a seek's position a step later.
        SeekBar start = main.findViewById(R.id.sldMpPlayer);
        for (int step = 0; step < 2; step++) {
            shadowOf(start).getOnSeekBarChangeListener().onProgressChanged(start, 5000, true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Start : 00:00:05", ((TextView) main.findViewById(R.id.txtStartDuration)).getText().toString());
        // Removing the music must also drop the 5-second start, which is why the 3-second track is
        // encoded with -ss 0.
        main.findViewById(R.id.llremoveMusic).performClick();
        music(3);
        save("short music", true);
        List<String> command = Arrays.asList(AppState.ffmpegCommand);
        assertEquals("0", command.get(command.indexOf("-ss") + 1));
        assertTrue(command.contains("overlay=0:0"));
        assertTrue(command.contains(FileUtils.tempFolder + "/frame.png"));
        // The 3-second track is shorter than the 6-second video, so -shortest is left out and the
        // video keeps its full length.
        assertFalse(command.contains("-shortest"));
        String info = probe(AppState.videoPath);
        assertTrue(info, info.contains("codec_type=audio"));
        assertEquals(6.0, seconds(info), 0.2);
    }

    @Test
    public void musicLongerThanTheMovieWithoutAFrameIsCutAtTheVideosEnd() throws Exception {
        music(10);
        save("long music", true);
        List<String> command = Arrays.asList(AppState.ffmpegCommand);
        assertFalse(command.contains("overlay=0:0"));
        // The 10-second track would outlast the video, so -shortest cuts the audio at 6 seconds.
        assertTrue(command.contains("-shortest"));
        String info = probe(AppState.videoPath);
        assertTrue(info, info.contains("codec_type=audio"));
        assertEquals(6.0, seconds(info), 0.3);
        // Saving clears the music choice.
        assertNull(AppState.musicPath);
    }

    @Test
    public void saveNeedsMoreThanHundredMiBAndAName() {
        // Exactly 100 MiB still counts as too little.
        freeMiB(100);
        main.findViewById(R.id.btnSave).performClick();
        Dialog storage = ShadowDialog.getLatestDialog();
        assertEquals("Insufficient Storage !", ((TextView) storage.findViewById(R.id.alertTitle)).getText().toString());

        // 101 MiB passes the check.
        freeMiB(101);
        main.findViewById(R.id.btnSave).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        // OK with an empty name keeps the dialog, marks the hint red and starts no screen.
        name.findViewById(R.id.btnOk).performClick();
        EditText input = name.findViewById(R.id.edtInput);
        assertEquals("Plase enter the project name", input.getHint().toString());
        assertEquals(Color.RED, input.getCurrentHintTextColor());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
