/*
 * Robolectric tests of music selection: MainActivity's music panel, the MusicActivity picker it
 * starts for a result, and preview playback. setUp gives AppState one selected photo and no music,
 * records every ShadowMediaPlayer as it is created, opens MainActivity, lists two MP3s in the
 * media store, and taps through to the picker. It keeps the picker's intent so each test can start
 * MusicActivity from it and later deliver a result back to MainActivity. Robolectric's media
 * player needs each path's duration or failure registered beforehand, which is what track and
 * addException do.
 */
package pe.talrolor.valentineslideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pe.talrolor.valentineslideshowmaker.activity.MainActivity;
import pe.talrolor.valentineslideshowmaker.activity.MusicActivity;
import pe.talrolor.valentineslideshowmaker.adapter.MusicAdapter;
import pe.talrolor.valentineslideshowmaker.model.ImageItem;
import pe.talrolor.valentineslideshowmaker.utils.AppState;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    MainActivity main;
    Intent pickMusic;
    /**
     * Filled by the create listener in creation order, so each test picks a player by index.
     */
    List<ShadowMediaPlayer> players = new ArrayList<>();

    /** Lists an MP3 in the media store and tells the media player its length. */
    void track(String name, int duration, int added) {
        String path = "/sdcard/Music/" + name;
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Audio.Media.DATA, path);
        row.put(MediaStore.Audio.Media.DURATION, duration);
        row.put(MediaStore.Audio.Media.DATE_ADDED, added);
        main.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        // Robolectric's media player rejects a data source it has no information for, so each
        // listed track also registers its duration here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    @Before
    public void setUp() throws Exception {
        AppState.selectedItems.clear();
        AppState.selectedItems.add(new ImageItem(TestSupport.images(Color.RED)[0]));
        // A null musicPath means no music has been chosen.
        AppState.musicPath = null;
        // The listener is set before MainActivity is built, so the panel's own player is
        // players.get(0).
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        main = Robolectric.setupActivity(MainActivity.class);
        track("party.mp3", 150000, 1);
        track("love song.mp3", 3725000, 2);
        main.findViewById(R.id.lbtnMusic).performClick();
        main.findViewById(R.id.btnAddMusic).performClick();
        // The picker is started for a result. Its intent is kept so the tests can build
        // MusicActivity from it and deliver the result back.
        pickMusic = shadowOf(main).getNextStartedActivityForResult().intent;
    }

    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void searchByPrefixThenAddPutsTheTrackInTheMusicPanel() throws Exception {
        // A prefix typed while the first load still runs in the background applies once it ends.
        List<Runnable> firstLoad = new ArrayList<>();
        // Background tasks are queued instead of run, so the search text can be typed before the
        // first load finishes.
        ShadowPausedAsyncTask.overrideExecutor(firstLoad::add);
        MusicActivity picker = Robolectric.buildActivity(MusicActivity.class, pickMusic).setup().get();
        RecyclerView list = picker.findViewById(R.id.rcMusicList);
        EditText search = picker.findViewById(R.id.edtMname);
        search.setText("pa");
        // Running the queued load afterwards must still apply the "pa" prefix, leaving only
        // party.mp3.
        firstLoad.get(0).run();
        TestSupport.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("party.mp3", text(list.getChildAt(0), R.id.txtMname));
        search.setText("zz");
        TestSupport.idleUntil(() -> list.getChildCount() == 0);
        // Clear empties the search box and brings back both tracks.
        picker.findViewById(R.id.btnClear).performClick();
        assertEquals("", search.getText().toString());
        TestSupport.idleUntil(() -> list.getChildCount() == 2);
        assertEquals("love song.mp3", text(list.getChildAt(0), R.id.txtMname));
        // 3725000 ms is 1 h 2 min 5 s, shown with a zero-padded hour.
        assertEquals("01:02:05", text(list.getChildAt(0), R.id.txtMdurattion));
        search.setText("pa");
        TestSupport.idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.btnAMusic).performClick();
        // Adding a track ends the picker with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(main).receiveResult(pickMusic, Activity.RESULT_OK, null);
        // After the result, the panel shows party.mp3, the seek range is the track's 150000 ms,
        // the add prompt hides, and musicPath is null again.
        assertEquals("party.mp3", text(main.getWindow().getDecorView(), R.id.txtMName));
        assertEquals(150000, ((SeekBar) main.findViewById(R.id.sldMpPlayer)).getMax());
        assertEquals(View.GONE, main.findViewById(R.id.llAddmusic).getVisibility());
        assertNull(AppState.musicPath);

        // The start bar seeks the panel's player (the first one made), from which preview plays.
        SeekBar start = main.findViewById(R.id.sldMpPlayer);
        shadowOf(start).getOnSeekBarChangeListener().onProgressChanged(start, 30000, true);
        shadowOf(Looper.getMainLooper()).idle();
        // A user move of the start bar to 30000 ms seeks that player to 30000.
        assertEquals(30000, players.get(0).getCurrentPositionRaw());
    }

    @Test
    public void durationsShowAsHoursMinutesSeconds() {
        // The boolean chooses whether the hour is zero-padded: 3725000 ms gives 01:02:05 or
        // 1:02:05.
        assertEquals("01:02:05", MusicAdapter.formatDuration(3725000, true));
        assertEquals("1:02:05", MusicAdapter.formatDuration(3725000, false));
        // 65000 ms is 1 min 5 s, and 600000 ms is 10 min.
        assertEquals("00:01:05", MainActivity.formatTime(65000, true));
        assertEquals("01:02:05", MainActivity.formatTime(3725000, true));
        assertEquals("0:10:00", MainActivity.formatTime(600000, false));
    }

    @Test
    public void previewPlaysAReadableTrackAndStopsWhenTheScreenCloses() throws Exception {
        track("broken.mp3", 1000, 0);
        // broken.mp3 has DATE_ADDED 0 and is made to throw an IOException when loaded.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/broken.mp3"), new IOException("unreadable"));
        ActivityController<MusicActivity> controller = Robolectric.buildActivity(MusicActivity.class, pickMusic).setup();
        MusicActivity picker = controller.get();
        // The picker's own preview player is the newest one created.
        ShadowMediaPlayer preview = players.get(players.size() - 1);
        RecyclerView list = picker.findViewById(R.id.rcMusicList);
        TestSupport.idleUntil(() -> list.getChildCount() == 3);
        list.getChildAt(2).findViewById(R.id.btnMPlay).performClick();
        Dialog player = ShadowDialog.getLatestDialog();
        // Row 2 holds broken.mp3. Its load fails, so the player dialog never shows.
        assertFalse(player.isShowing());
        list.getChildAt(1).findViewById(R.id.btnMPlay).performClick();
        assertTrue(player.isShowing());
        // Row 1 plays: the dialog opens with its seek bar's max at party.mp3's 150000 ms.
        assertEquals(150000, ((SeekBar) player.findViewById(R.id.sldFMpPlayer)).getMax());
        player.findViewById(R.id.btnClosePDialog).performClick();
        assertFalse(player.isShowing());

        // Back while a preview plays: the player is released with the screen.
        list.getChildAt(0).findViewById(R.id.btnMPlay).performClick();
        picker.onBackPressed();
        controller.pause().stop().destroy();
        // Back, followed by the lifecycle through destroy, must leave the preview player in the
        // END state, that is, released.
        assertEquals(ShadowMediaPlayer.State.END, preview.getState());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(pickMusic, Activity.RESULT_CANCELED, null);
        // A cancelled result keeps the add prompt visible and leaves no music chosen.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llAddmusic).getVisibility());
        assertNull(AppState.musicPath);
    }

    @Test
    public void removingTheMusicOrPickingAnUnreadableTrackShowsAddAgain() throws Exception {
        AppState.musicPath = "/sdcard/Music/party.mp3";
        AppState.musicName = "party.mp3";
        // The OK result makes MainActivity load the track named in AppState, which shows the
        // remove button.
        shadowOf(main).receiveResult(pickMusic, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llremoveMusic).getVisibility());
        main.findViewById(R.id.llremoveMusic).performClick();
        // Remove hides the player and the remove button and shows the add prompt again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llAddmusic).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llMusicPlayerLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llremoveMusic).getVisibility());

        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/broken.mp3"), new IOException("unreadable"));
        AppState.musicPath = "/sdcard/Music/broken.mp3";
        shadowOf(main).receiveResult(pickMusic, Activity.RESULT_OK, null);
        // An OK result naming an unreadable file also falls back to the add prompt, with the
        // player hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llAddmusic).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.llMusicPlayerLayout).getVisibility());
    }
}
