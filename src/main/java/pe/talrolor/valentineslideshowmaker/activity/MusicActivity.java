/*
 * Lists the device's MP3 tracks from MediaStore, newest first, and filters them by the start of
 * their display name as the user types. Any track can be previewed in a full-screen dialog with
 * one reused MediaPlayer. While a preview plays, a Runnable on the handler moves the seek bar
 * every 100 ms until the dialog is closed or the activity is destroyed. The first query runs in
 * LoadMusicTask, which creates the adapter, and later searches update that same adapter. The
 * screen ends with RESULT_OK through finishWithOk or RESULT_CANCELED on back.
 */
package pe.talrolor.valentineslideshowmaker.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.io.IOException;
import java.util.ArrayList;

import pe.talrolor.valentineslideshowmaker.R;
import pe.talrolor.valentineslideshowmaker.adapter.MusicAdapter;
import pe.talrolor.valentineslideshowmaker.model.MusicItem;
import pe.talrolor.valentineslideshowmaker.utils.AppState;
import pe.talrolor.valentineslideshowmaker.utils.WrapContentLinearLayoutManager;

public class MusicActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set in onCreate and public and static, so the current screen can be reached from other
     * classes.
     */
    public static MusicActivity instance = null;
    Button backButton, clearButton;

    EditText searchBox;
    RecyclerView musicList;
    MusicAdapter adapter;
    /**
     * Becomes true on the first text change and stays true. It decides whether loadMusic updates
     * the existing adapter or creates a new one.
     */
    boolean isFiltering = false;
    Dialog playerDialog;
    String currentTrackPath;
    SeekBar seekBar;
    /**
     * Created with the activity on the main thread, so progressUpdater touches the seek bar on the
     * UI thread.
     */
    Handler handler = new Handler();
    private MediaPlayer mediaPlayer;

    private void populateAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        adView.setMediaView(mediaView);

        LinearLayout llbg = adView.findViewById(R.id.llbg);
        llbg.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getHeadlineView()).setTextColor(Color.parseColor("#000000"));
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((TextView) adView.getBodyView()).setTextColor(Color.parseColor("#000000"));
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        adView.setNativeAd(nativeAppInstallAd);
    }

    private synchronized AdRequest buildAdRequest() {
        return new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("53C9A4967814EE12C30B0C7C1B7724EA").build();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Matches display names that start with the filter and file paths that end in .mp3. For
     * example, filter "lo" gives the arguments "lo%" and "%.mp3". An empty filter gives "%", which
     * matches every MP3. A % or _ typed by the user acts as a wildcard.
     */
    void loadMusic(String filter) {
        String selection = MediaStore.Audio.Media.DISPLAY_NAME + " LIKE ?" + " AND " + MediaStore.Audio.Media.DATA + " LIKE ? ";
        String[] selectionArgs = new String[]{filter + "%", "%.mp3"};
        Cursor musicCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, MediaStore.Audio.Media.DATE_ADDED + " DESC");
        ArrayList<MusicItem> trackList = new ArrayList<>();
        // A null cursor or an empty result leaves trackList empty.
        if (musicCursor != null) {
            if (musicCursor.getCount() > 0) {
                while (musicCursor.moveToNext()) {
                    // Each row becomes a MusicItem from its id, display name, file path and
                    // duration; getColumnIndexOrThrow throws if a column is missing.
                    MusicItem track = new MusicItem(musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)), musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)), musicCursor.getString(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)),

                            musicCursor.getLong(musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                    trackList.add(track);
                }
            }
            musicCursor.close();
        }
        // The first load, with isFiltering still false, makes a new adapter, which LoadMusicTask
        // then attaches. Later searches reuse the attached adapter.
        if (isFiltering && adapter != null) {
            adapter.updateItems(trackList);
        } else {
            adapter = new MusicAdapter(getApplicationContext(), trackList);
        }

    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        } else if (view == clearButton) {
            // Clearing the text fires onTextChanged, which reloads the full unfiltered list.
            this.searchBox.setText("");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        View adView;

        super.onCreate(savedInstanceState);
        // Keeps the display on while previews play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.addmusic_activity);
        instance = this;
        // The close button's listener uses mediaPlayer only when clicked, so creating the player
        // on the next line is early enough.
        setupPlayerDialog();
        mediaPlayer = new MediaPlayer();
        adView = findViewById(R.id.ntv);
        final NativeAppInstallAdView nativeAdView = (NativeAppInstallAdView) adView;
        final AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getResources().getString(R.string.NADS));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                populateAdView(nativeAppInstallAd, nativeAdView);
                adView.setVisibility(View.VISIBLE);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        adView.setVisibility(View.VISIBLE);
                        populateAdView(nativeAppInstallAd, nativeAdView);
                    }
                });
            }
        }).build().loadAd(buildAdRequest());
        this.backButton = (Button) findViewById(R.id.btnBack);
        this.backButton.setOnClickListener(this);
        this.clearButton = (Button) findViewById(R.id.btnClear);
        this.clearButton.setOnClickListener(this);
        this.searchBox = (EditText) findViewById(R.id.edtMname);
        this.searchBox.addTextChangedListener(this);

        //init Song list
        this.musicList = findViewById(R.id.rcMusicList);
        // The layout manager is set now, but the adapter is attached only when LoadMusicTask
        // finishes.
        musicList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));


        AppState.attachActivity(this);
        AppState.refresh();
        new LoadMusicTask().execute();
    }

    /**
     * The dialog fills the screen and cannot be cancelled, so its close button is the only way
     * out. The close button resets the player and stops the seek-bar updates.
     */
    void setupPlayerDialog() {
        //Setup MusicPlayer
        this.playerDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.playerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.playerDialog.setCancelable(false);
        this.playerDialog.setContentView(R.layout.player_forground_dialog);

        Button btnClose = playerDialog.findViewById(R.id.btnClosePDialog);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset returns the player to idle so the next playTrack can set a new data
                // source.
                mediaPlayer.reset();
                handler.removeCallbacks(progressUpdater);
                playerDialog.dismiss();
            }
        });

        seekBar = playerDialog.findViewById(R.id.sldFMpPlayer);
        // This activity gets the seek events. playTrack sets the bar's range in milliseconds.
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A preview still playing is stopped with the screen.
        handler.removeCallbacks(progressUpdater);
        // The player is released after the activity's own teardown and cannot be used after this.
        mediaPlayer.release();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser check keeps the updater's own setProgress calls from seeking the player
        // back to where it already is.
        if (seekBar == this.seekBar && fromUser) {
            mediaPlayer.seekTo(progress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        isFiltering = true;
        // With text present, the button shows a tinted close icon and clears the box when tapped.
        // Once the box is empty, it shows the search icon and is not clickable.
        if (searchBox.length() > 0) {
            clearButton.setBackgroundResource(R.drawable.closeblack);
            clearButton.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
            clearButton.setClickable(true);
        } else if (searchBox.length() == 0) {
            clearButton.setBackgroundResource(R.drawable.search);
            clearButton.setClickable(false);
        }
        // Each change re-queries MediaStore on the main thread, once the first load has made the
        // adapter. Text typed before that is applied when LoadMusicTask finishes.
        if (adapter != null) {
            loadMusic(s.toString());
        }
    }

    /**
     * Copies the position in milliseconds to the bar and posts itself again every 100 ms. For
     * example, 1500 ms into a 3000 ms track puts the bar halfway. Only removeCallbacks stops it.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            handler.postDelayed(progressUpdater, 100);
        }
    };

    /**
     * Shows the dialog first, then resets the player so a new source can be set even while another
     * track is loaded. The prepare call is synchronous and runs on the main thread.
     */
    public void playTrack(String trackPath) {
        currentTrackPath = trackPath;
        playerDialog.show();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(trackPath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // A track that cannot be played closes the dialog again and is not started.
            playerDialog.dismiss();
            return;
        }
        mediaPlayer.start();
        // The maximum is the duration in milliseconds, the same unit progressUpdater reads from
        // getCurrentPosition.
        seekBar.setMax(mediaPlayer.getDuration());
        handler.postDelayed(progressUpdater, 100);

    }

    /**
     * Returns RESULT_OK with no data Intent.
     */
    public void finishWithOk() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Runs the first unfiltered query off the main thread and then attaches the adapter on the
     * main thread. Filter text typed in the meantime is then applied.
     */
    class LoadMusicTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            musicList.setAdapter(adapter);
            if (isFiltering) {
                loadMusic(searchBox.getText().toString());
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            loadMusic("");
            return true;
        }
    }
}
