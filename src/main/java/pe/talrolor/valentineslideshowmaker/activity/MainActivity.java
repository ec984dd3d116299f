/*
 * Runs the slideshow editing screen: a timed preview of the selected images, optional background
 * music with a chosen start point, a square frame overlay, a slide duration, and finally an ffmpeg
 * argument array for encoding. The preview is a PlaybackRunnable that playbackHandler reposts
 * every frameDelay ms; each tick calls showNextFrame, which shows the next entry of
 * app.selectedImages and updates the seek bar and time labels. A picked track comes back through
 * onActivityResult, a frame choice through loadFrameImage and a slide duration through onSeeking.
 * Save asks for a name in dialog 2. launchEncoding then stores the command in
 * AppState.ffmpegCommand and hands over to ValentineMCreatingActivity.
 */
package pe.talrolor.valentineslideshowmaker.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import pe.talrolor.valentineslideshowmaker.Application;
import pe.talrolor.valentineslideshowmaker.R;
import pe.talrolor.valentineslideshowmaker.adapter.ThemeAdapter;
import pe.talrolor.valentineslideshowmaker.adapter.ThumbAdapter;
import pe.talrolor.valentineslideshowmaker.custom.AVLoadingIndicatorView;
import pe.talrolor.valentineslideshowmaker.custom.CircleLoadingIndicator;
import pe.talrolor.valentineslideshowmaker.themes.ThemeType;
import pe.talrolor.valentineslideshowmaker.srvc.ImgSrv;
import pe.talrolor.valentineslideshowmaker.utils.AppState;
import pe.talrolor.valentineslideshowmaker.utils.FileUtils;
import pe.talrolor.valentineslideshowmaker.utils.WrapContentLinearLayoutManager;

/**
 * Takes three kinds of input itself: clicks on the panel buttons, drags on the music seek bar
 * through the platform SeekBar callbacks, and drags on the slide-duration IndicatorSeekBar through
 * OnSeekChangeListener. Each callback tells its source apart by comparing the view it receives
 * with the stored fields.
 */
public class MainActivity extends AppCompatActivity
        implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        OnSeekChangeListener {

    private static final String TAG = "MainActivity";
    /**
     * Request code used when MusicActivity is opened; onActivityResult loads a track only when a
     * result comes back with this code and RESULT_OK.
     */
    static int REQUEST_PICK_MUSIC = 0x1;
    /**
     * Set in onCreate to the running activity, so other code can reach this screen through a
     * static reference.
     */
    public static MainActivity instance;
    RecyclerView themeRecycler;
    /**
     * Asset URIs of the available frames, built once by FrameLoadTask and indexed by
     * loadFrameImage, where position 0 means no frame.
     */
    ArrayList<String> frameUris;
    ThumbAdapter frameAdapter;
    ThemeAdapter themeAdapter;
    /**
     * Dialog last built by onCreateDialog; any id other than 0, 2 and 3 returns whatever this
     * holds.
     */
    Dialog currentDialog;
    Dialog progressDialog;
    Button backButton;
    Button saveButton;
    Button addMusicButton;
    FrameLayout contentFrame;
    SeekBar musicSeekBar;
    IndicatorSeekBar timerSeekBar;
    TextView musicNameText;
    TextView startDurationText;
    TextView slideDurationText;
    TextView movieLengthText;
    TextView leftSeekText;
    TextView rightSeekText;
    ImageView frameImageView;
    ImageView previewImageView;
    /**
     * Path of the loaded track, copied from AppState.musicPath in onActivityResult and passed to
     * ffmpeg as the audio input.
     */
    String musicPath;
    /**
     * Location of the PNG written by loadFrameImage; launchEncoding adds it as an input only while
     * hasFrame is true.
     */
    String framePath;
    /**
     * Whole video length in seconds, the selected item count times the slide duration;
     * launchEncoding compares it, converted to ms, with the music left after the start point.
     */
    int movieLength;
    ImageView frameButton;
    /**
     * Seconds per slide as last set from the timer seek bar; it stays 0 until the user drags that
     * bar.
     */
    int slideDuration;

    /**
     * Milliseconds of music from musicStartPosition to the end of the track, worked out in
     * launchEncoding.
     */
    int remainingDuration;
    /**
     * Track length in ms from MediaPlayer.getDuration, which is also used as the music seek bar's
     * maximum.
     */
    int musicDuration;
    SeekBar playerSeekBar;
    Bitmap frameBitmap;
    AVLoadingIndicatorView loadingIndicator;
    ImageView timerButton;
    ImageView musicButton;
    ImageView stopButton;
    ImageView playButton;
    LinearLayout themeButtonLayout;
    LinearLayout frameButtonLayout;
    LinearLayout timerButtonLayout;
    LinearLayout musicButtonLayout;
    LinearLayout addMusicLayout;
    LinearLayout musicPlayerLayout;
    LinearLayout themeLayout;
    LinearLayout frameSelectLayout;
    LinearLayout timerLayout;
    LinearLayout removeMusicLayout;
    LinearLayout buttonLayout;
    LinearLayout closeThemeLayout;
    LinearLayout closeTimerLayout;
    LinearLayout closeMusicLayout;
    LinearLayout closeFrameLayout;
    LinearLayout musicLayout;
    LinearLayout mainPlayerLayout;
    View adView;
    RecyclerView frameRecycler;
    /**
     * These two flags choose which command layout launchEncoding builds, and hasMusic also decides
     * whether playback drives the MediaPlayer.
     */
    boolean hasMusic = false;
    boolean hasFrame = false;
    Handler handler = new Handler();
    /**
     * Chosen start of the track in ms. It is set from the player's position when a track loads and
     * again on each user drag of the music seek bar.
     */
    int musicStartPosition = 0;
    /**
     * Preview step counter and index into app.selectedImages; it is reset to 0 whenever playback
     * starts, pauses or reaches the end.
     */
    int slideIndex = 0;
    /**
     * While true, showNextFrame keeps advancing but leaves the player seek bar's progress alone;
     * it starts false.
     */
    boolean isSeeking = false;
    boolean isRendering = false;
     Handler playbackHandler = new Handler();
    /**
     * When run, empties AppState.videoFrames, opens PreviewActivity on AppState.videoPath and
     * closes this screen. It first removes any copy of itself still queued on playbackHandler, so
     * the launch happens once.
     */
    Runnable previewStarter=new Runnable() {
        @Override
        public void run() {
            if (AppState.videoFrames.size() > 0) {
                AppState.videoFrames.clear();
            }
            playbackHandler.removeCallbacks(previewStarter);
            Intent intent = new Intent(MainActivity.this, PreviewActivity.class);
            intent.putExtra("videopath", AppState.videoPath);
            intent.putExtra("fromactivity", "Slide");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    };
    private Application app;
    private RequestManager requestManager;
    private MediaPlayer mediaPlayer;
    private PlaybackRunnable playbackRunnable = new PlaybackRunnable();
    /**
     * slideSeconds, slideMillis and frameDelay must change together. Each slide is shown as 30
     * preview steps, so one tick lasts slideMillis / 30, rounded: 2000 / 30 = 66.67, which gives
     * 67 ms by default.
     */
    private float slideSeconds = 2.0F;
    private float slideMillis = 2000.0F;
    private long frameDelay = Math.round(slideMillis / 30.0F);

    /**
     * Builds h:mm:ss. Hours are always present, and includeHours only pads them to two digits.
     * Example: 3725000 ms gives h 1, m 62 and s (3725000 - 3720000) / 1000 = 5, shown as 01:02:05,
     * or 1:02:05 without padding. Minutes are shown modulo 60 because m counts all whole minutes.
     */
    public static String formatTime(long milliseconds, boolean includeHours) {

        long h = milliseconds / 3600000L;
        long m = milliseconds / 60000L;
        long s = (milliseconds - m * 60L * 1000L) / 1000L;
        String time = (includeHours && h < 10 ? "0" : "")
                + h + ":"
                + (m % 60 < 10 ? "0" : "")
                + m % 60 + ":"
                + (s < 10 ? "0" : "")
                + s;
        return time;
    }

    /**
     * Binds each asset view to the ad view before filling it. setNativeAd comes last because the
     * Ads SDK registers clicks and impressions for the views bound when it is called. The text is
     * forced to black on a white background.
     */
    private void populateAdView(NativeAppInstallAd ad, NativeAppInstallAdView adView) {

        adView.setMediaView((MediaView) adView.findViewById(R.id.appinstall_media));
        ((LinearLayout) adView.findViewById(R.id.llbg)).setBackgroundColor(Color.parseColor("#FFFFFF"));
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView) adView.getHeadlineView()).setTextColor(Color.parseColor("#000000"));
        ((TextView) adView.getBodyView()).setText(ad.getBody());
        ((TextView) adView.getBodyView()).setTextColor(Color.parseColor("#000000"));
        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        adView.setNativeAd(ad);
    }

    /**
     * Starts the music only when the loading dialog is not showing and the player exists and is
     * not already playing, so repeated calls do nothing more.
     */
    private void resumeMusic() {
        if (!progressDialog.isShowing()) {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

    private void pauseMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * One preview tick. When slideIndex reaches the seek bar maximum (30 steps per selected item),
     * playback stops and rewinds. Otherwise an image is shown only while the bar's progress is
     * below the number of entries now in app.selectedImages, which is kept as the secondary
     * progress, so the preview waits instead of running past the entries present. Any exception is
     * logged and swallowed, so the handler loop keeps going.
     */
    private synchronized void showNextFrame() {
        try {
            if (slideIndex>= playerSeekBar.getMax()) {
                slideIndex = 0;
                playbackRunnable.stop();
                Log.d("Stop", "here");
            } else {
                // From the second step on, the loading dialog is closed if it is still up and the
                // music is started, so audio begins with the first images shown.
                if (slideIndex > 0) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                        }
                    }
                }

                playerSeekBar.setSecondaryProgress(app.selectedImages.size());
                if (playerSeekBar.getProgress()< playerSeekBar.getSecondaryProgress()) {
                    previewImageView.setImageURI(Uri.parse(app.selectedImages.get(slideIndex)));
                    slideIndex++;
                    if (!isSeeking) {
                        playerSeekBar.setProgress(slideIndex);
                    }
                    // Elapsed time comes from the step count: 45 steps at 2 s per slide gives 45 /
                    // 30 * 2 = 3, shown as 00:03.
                    int seconds = (int) (slideIndex / 30.0F * slideSeconds);
                    int minutes = seconds / 60;
                    seconds %= 60;

                    leftSeekText.setText(String.format("%02d:%02d", minutes, seconds));
                    // Total time is the selected item count times the slide seconds: 40 items at 2
                    // s gives 80 s, shown as 01:20.
                    seconds = (int) (AppState.selectedItems.size() * slideSeconds);
                    minutes = seconds / 60;
                    seconds %= 60;
                    rightSeekText.setText(String.format("%02d:%02d", minutes, seconds));

                }
            }
        } catch (Exception e) {
            requestManager = Glide.with(this);
            Log.d("call", "catch  " + e.toString());
        }
    }

    /**
     * Drives the preview loop. start posts the first tick, and run reposts itself every frameDelay
     * ms until stopped is set. pause only sets the flag, so a tick already queued still runs once
     * and then stops reposting.
     */
    class PlaybackRunnable implements Runnable {

        boolean stopped = false;

        public boolean isStopped() {
            return stopped;
        }

        /**
         * Resets to step 0 and shows the player controls; the first image appears one frameDelay
         * after this call.
         */
        public void start() {
            stopped = false;
            playButton.setVisibility(View.GONE);
            mainPlayerLayout.setVisibility(View.VISIBLE);
            if (hasMusic) {
                resumeMusic();
            }
            Log.d("Runnable", "Play");
            slideIndex = 0;

            playbackHandler.postDelayed(playbackRunnable, frameDelay);
            if (hasMusic) {
                mediaPlayer.start();
            }
        }

        public void pause() {
            stopped = true;
            slideIndex = 0;
            Log.d("Runnable", "pause");
            if (hasMusic) {
                pauseMusic();
            }
        }

        /**
         * pausePreview also calls pause, so this stops the loop, returns the music to its chosen
         * start and rewinds the player seek bar to 0.
         */
        public void stop() {
            pausePreview();
            playerSeekBar.setProgress(0);
        }

        @Override
        public void run() {
            showNextFrame();
            if (!isStopped()) {
                playbackHandler.postDelayed(playbackRunnable, frameDelay);
            }
        }
    }

    /**
     * Free space on the data partition in MB: blocks times block size, divided by 1048576. For
     * example, 51200 blocks of 4096 bytes give 200. Both values are held as long before
     * multiplying, so the product cannot overflow an int.
     */
    private static long availableStorageMb() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long availableBlocks = statFs.getAvailableBlocks();
        long blockSize = statFs.getBlockSize();
        return (availableBlocks * blockSize) / 1048576;
    }

    /**
     * Registers two test devices with the request builder; the Ads SDK serves test ads to devices
     * listed this way.
     */
    private synchronized AdRequest buildAdRequest() {
        return new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID_1").addTestDevice("YOUR_TEST_DEVICE_ID_2").build();
    }

    /**
     * Both branches show the same dialog, and only above API 21 does it use the app's dialog
     * style. The positive button opens the system Settings screen through its intent action so the
     * user can free space.
     */
    private void showInsufficientStorageDialog() {
        if (Build.VERSION.SDK_INT > 21) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            builder.setTitle("Insufficient Storage !");
            builder.setMessage("This device does not have enough space to create this video. Consider deleting apps or content you no longer need and try again.");
            builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    MainActivity.this.startActivityForResult(new Intent("android.settings.SETTINGS"), 0);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.show();
            return;
        }
        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setTitle("Insufficient Storage !");
        builder2.setMessage("This device does not have enough space to create this video. Consider deleting apps or content you no longer need and try again.");
        builder2.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                MainActivity.this.startActivityForResult(new Intent("android.settings.SETTINGS"), 0);
            }
        });
        builder2.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder2.show();
    }

    /**
     * Builds, but does not show, the transparent spinner dialog that resumeMusic and showNextFrame
     * check. The user cannot cancel it.
     */
    void initLoadingDialog() {
        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.circle_progress_dialog);
        CircleLoadingIndicator mDrawable = new CircleLoadingIndicator();
        loadingIndicator = (AVLoadingIndicatorView) progressDialog.findViewById(R.id.avi);
        loadingIndicator.setIndicator(mDrawable);
        loadingIndicator.show();
    }

    /**
     * Index 0 clears the overlay, so the first entry of frameUris is never loaded as a frame. Any
     * other index is decoded on a background thread to a square of screen width, shown over the
     * preview and saved as a PNG for the encoder. Dialog 0 shows while this runs.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadFrameImage(final int frameIndex) {
        if (frameIndex == 0) {
            hasFrame = false;
            frameImageView.setImageBitmap(null);
        } else {
            hasFrame = true;
            AsyncTask<Void, Void, Void> frameLoadTask = new AsyncTask<Void, Void, Void>() {
                protected void onPreExecute() {
                    super.onPreExecute();
                    showDialog(0);
                }

                protected Void doInBackground(Void... params) {
                    // A failed load leaves no bitmap rather than the previous frame's.
                    frameBitmap = null;
                    try {
                        // Glide's blocking get is allowed because doInBackground runs off the main
                        // thread. The rescale makes the bitmap exactly screen width square, the
                        // size initViews gives the preview container.
                        frameBitmap = Glide.with(MainActivity.this).asBitmap().load(Uri.parse(frameUris.get(frameIndex))).apply(new RequestOptions().override(AppState.getScreenWidth(getApplicationContext()), AppState.getScreenWidth(getApplicationContext()))).submit(-1, -1).get();
                        frameBitmap = Bitmap.createScaledBitmap(frameBitmap, AppState.getScreenWidth(getApplicationContext()), AppState.getScreenWidth(getApplicationContext()), true);

                    } catch (ExecutionException e) {
                        Log.e(MainActivity.TAG, e.getMessage());
                    } catch (InterruptedException e) {
                        Log.e(MainActivity.TAG, e.getMessage());
                    }
                    return null;
                }

                protected void onPostExecute(Void aVoid) {

                    frameImageView.setImageBitmap(frameBitmap);
                    // A failed load turns the frame off, so launchEncoding builds a command
                    // without the overlay input.
                    if (frameBitmap == null) {
                        hasFrame = false;
                        removeDialog(0);
                        return;
                    }
                    // The PNG is written to a fixed name, so each new frame replaces the last. Its
                    // quality value is ignored because PNG is lossless.
                    framePath = AppState.outputFolder + "/.tempM/frame.png";
                    File file = new File(framePath);
                    try {
                        FileOutputStream foS = new FileOutputStream(file);
                        frameBitmap.compress(Bitmap.CompressFormat.PNG, 70, foS);
                        foS.close();
                        // Tells the media scanner about the new file. From API 19 the single-file
                        // scan intent is used, and older versions get the mounted broadcast
                        // instead.
                        if (Build.VERSION.SDK_INT >= 19) {
                            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            mediaScanIntent.setData(Uri.fromFile(file));
                            sendBroadcast(mediaScanIntent);
                        } else {
                            sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(file)));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    removeDialog(0);
                }

            };
            frameLoadTask.execute();
        }
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onSeeking(SeekParams seekParams) {

        Log.i(TAG, "" + seekParams.seekBar);
        Log.i(TAG, "" + seekParams.progress);
        Log.i(TAG, "" + seekParams.progressFloat);
        Log.i(TAG, "" + seekParams.fromUser);
        Log.i(TAG, "" + seekParams.thumbPosition);
        Log.i(TAG, "" + seekParams.tickText);

        // Only user drags on the timer bar are handled. Example: progress 3 with 6 selected items
        // gives a movie length of 18 s, slideMillis 3000 and frameDelay 100 ms. slideMillis is
        // assigned only for values 1 to 4; other values leave it as it was, while slideSeconds
        // always follows the bar.
        if (seekParams.seekBar == timerSeekBar && seekParams.fromUser == true) {
            slideDuration = seekParams.progress;
            slideDurationText.setText("Slide Change Duration : " + seekParams.progress + "Sec.");
            movieLength = seekParams.progress * AppState.selectedItems.size();
            movieLengthText.setText("Movie Length : " + movieLength + " Sec.");
            slideSeconds = slideDuration;
            if (slideDuration == 1) {
                slideMillis = 1000.0F;
            } else if (slideDuration == 2) {
                slideMillis = 2000.0F;
            } else if (slideDuration == 3) {
                slideMillis = 3000.0F;
            } else if (slideDuration == 4) {
                slideMillis = 4000.0F;
            }

            Log.d("secondlong", "" + slideMillis);
            frameDelay = Math.round(slideMillis / 30.0F);

        }
    }

    /**
     * Must run after slideSeconds and AppState.selectedItems are ready. The player seek bar
     * maximum is 30 steps per item, so 5 items give 150, and the right time label and movie length
     * come from the same count.
     */
    void initViews() {
        backButton = (Button) findViewById(R.id.btnBack);
        saveButton = (Button) findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
        // The preview container is made a square of screen width, the same size as the frame
        // bitmap from loadFrameImage, so the overlay covers the preview exactly.
        ViewGroup.LayoutParams frameLayoutParams = contentFrame.getLayoutParams();
        frameImageView = (ImageView) findViewById(R.id.idframe);
        previewImageView = (ImageView) findViewById(R.id.previewImageView);
        frameLayoutParams.width = AppState.getScreenWidth(this);
        frameLayoutParams.height = AppState.getScreenWidth(this);
        contentFrame.setLayoutParams(frameLayoutParams);
        leftSeekText = (TextView) findViewById(R.id.tvLeftSeek);
        rightSeekText = (TextView) findViewById(R.id.tvRightSeek);
        slideDurationText = (TextView) findViewById(R.id.txtSlideDuration);
        movieLengthText = (TextView) findViewById(R.id.txtMovieLength);
        playerSeekBar = (SeekBar) findViewById(R.id.seekBarplayer);
        playerSeekBar.setMax(AppState.selectedItems.size() * 30);
        int seconds = (int) (AppState.selectedItems.size() * slideSeconds);
        movieLength = seconds;
        movieLengthText.setText("Movie Length : " + movieLength + " Sec.");
        int minutes = seconds / 60;
        seconds %= 60;
        rightSeekText.setText(String.format("%02d:%02d", minutes, seconds));
        playButton = (ImageView) findViewById(R.id.btnPlay);
        stopButton = (ImageView) findViewById(R.id.btnstop);
        playButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        musicNameText = (TextView) findViewById(R.id.txtMName);
        startDurationText = (TextView) findViewById(R.id.txtStartDuration);
        frameButton = (ImageView) findViewById(R.id.btnFrame);
        musicButton = (ImageView) findViewById(R.id.btnMusic);
        timerButton = (ImageView) findViewById(R.id.btnTimer);
        addMusicButton = (Button) findViewById(R.id.btnAddMusic);
        musicLayout = (LinearLayout) findViewById(R.id.musicLayout);
        closeFrameLayout = (LinearLayout) findViewById(R.id.closeframe);
        closeFrameLayout.setOnClickListener(this);
        closeMusicLayout = (LinearLayout) findViewById(R.id.closemusic);
        closeMusicLayout.setOnClickListener(this);
        closeThemeLayout = (LinearLayout) findViewById(R.id.closetheme);
        closeThemeLayout.setOnClickListener(this);
        closeTimerLayout = (LinearLayout) findViewById(R.id.closetime);
        closeTimerLayout.setOnClickListener(this);
        timerLayout = (LinearLayout) findViewById(R.id.timerLayout);
        addMusicLayout = (LinearLayout) findViewById(R.id.llAddmusic);
        musicSeekBar = (SeekBar) findViewById(R.id.sldMpPlayer);
        musicSeekBar.setOnSeekBarChangeListener(this);
        timerSeekBar = (IndicatorSeekBar) findViewById(R.id.sldTimer);
        timerSeekBar.setOnSeekChangeListener(this);
        musicPlayerLayout = (LinearLayout) findViewById(R.id.llMusicPlayerLayout);
        frameSelectLayout = (LinearLayout) findViewById(R.id.frameLayout);
        themeLayout = (LinearLayout) findViewById(R.id.thmeLayout);
        musicButtonLayout = (LinearLayout) findViewById(R.id.lbtnMusic);
        timerButtonLayout = (LinearLayout) findViewById(R.id.lbtnTimer);
        themeButtonLayout = (LinearLayout) findViewById(R.id.lbtnTheme);
        frameButtonLayout = (LinearLayout) findViewById(R.id.lbtnFrame);
        buttonLayout = (LinearLayout) findViewById(R.id.buttonlayout);
        removeMusicLayout = (LinearLayout) findViewById(R.id.llremoveMusic);
        mainPlayerLayout = (LinearLayout) findViewById(R.id.mainplayerlayout);
        frameRecycler = (RecyclerView) findViewById(R.id.rcFrame);
        themeRecycler = (RecyclerView) findViewById(R.id.rctheme);
        frameRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        themeRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        themeButtonLayout.setOnClickListener(this);
        frameButtonLayout.setOnClickListener(this);
        timerButtonLayout.setOnClickListener(this);
        musicButtonLayout.setOnClickListener(this);
        addMusicButton.setOnClickListener(this);
        removeMusicLayout.setOnClickListener(this);
        slideDurationText.setText("Slide Change Duration : 2 Sec.");

        // Loads one native app-install ad into the placeholder view and makes the view visible
        // only once an ad has arrived.
        View adContainerViews = findViewById(R.id.ntv);
        NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) adContainerViews;
        AdLoader.Builder builders = new AdLoader.Builder(getApplicationContext(), getResources().getString(R.string.NADS));
        builders.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                populateAdView(nativeAppInstallAd, nativeAppInstallAdView);
                adContainerViews.setVisibility(View.VISIBLE);
            }
        });
        builders.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                builders.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        populateAdView(nativeAppInstallAd, nativeAppInstallAdView);
                    }
                });
            }
        }).build().loadAd(buildAdRequest());
        AppState.attachActivity(this);
        AppState.refresh();
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }

    /**
     * Does no background work: the adapter is created and attached in onPostExecute on the main
     * thread. A new adapter is made each time the theme panel opens, because closing the panel
     * drops the old one.
     */
    @SuppressLint("StaticFieldLeak")
    class ThemeLoadTask extends AsyncTask<Void, Void, Boolean> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Boolean doInBackground(Void... params) {
            return true;
        }

        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            themeAdapter = new ThemeAdapter(getApplicationContext());
            themeRecycler.setAdapter(themeAdapter);
        }
    }

    /**
     * Fills frameUris from the assets on the background thread only while the list is still null.
     * Later runs reuse the list and only attach a new adapter on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    class FrameLoadTask extends AsyncTask<Void, Void, Boolean> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Boolean doInBackground(Void... params) {
            if (frameUris == null) {
                frameUris = new ArrayList<>();
                loadFrameUris();
            }
            return true;
        }

        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            frameAdapter = new ThumbAdapter(getApplicationContext(), frameUris);
            frameRecycler.setAdapter(frameAdapter);
        }
    }

    /**
     * Shows the play button again and stops the loop. The music returns to the position on the
     * music seek bar, which is the chosen start, so the next play begins at the same point the
     * encoded audio will.
     */
    void pausePreview() {
        playButton.setVisibility(View.VISIBLE);
        mainPlayerLayout.setVisibility(View.GONE);
        playbackRunnable.pause();
        if (hasMusic && mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(musicSeekBar.getProgress());
        }
    }

    /**
     * Lists the asset folder frame and turns each name into an android_asset file URI that Glide
     * can load. An error leaves the list holding whatever was added before it.
     */
    void loadFrameUris() {
        try {
            String[] frames = getAssets().list("frame");
            for (int i = 0; i < frames.length; i++) {
                frameUris.add("file:///android_asset/frame/" + frames[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The music bar's maximum is the track length in ms, so its progress is a position in ms. On a
     * user drag the player seeks there, and musicStartPosition is read back from the player;
     * launchEncoding later turns it into the -ss value.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == musicSeekBar && fromUser) {
            Log.d("newv value", "" + progress);
            mediaPlayer.seekTo(progress);
            musicStartPosition = mediaPlayer.getCurrentPosition();
            startDurationText.setText("Start : " + formatTime(mediaPlayer.getCurrentPosition(), true));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Restarts the preview from scratch. It empties app.selectedImages, stops the loop, clears
     * Glide's disk cache, deletes temporary files and then starts playback again.
     */
    public void startMovieCreation() {
        Application.isExiting = false;
        app.selectedImages.clear();
        playbackHandler.removeCallbacks(playbackRunnable);
        playbackRunnable.stop();
        // Glide's disk cache may only be cleared off the main thread, so the clear runs on its own
        // thread.
        new ClearDiskCacheThread().start();
        FileUtils.deleteTempFiles();
        requestManager = Glide.with(this);
        startPlayback();
    }

    class ClearDiskCacheThread extends Thread {
        public void run() {
            Glide.get(MainActivity.this).clearDiskCache();
        }
    }

    /**
     * Music, when loaded, starts together with the preview loop.
     */
    public void startPlayback() {
        if (hasMusic) {
            mediaPlayer.start();
        }
        playbackRunnable.start();
    }

    /**
     * Picks one of six argument layouts from hasMusic, hasFrame and how much music remains, then
     * stores it in AppState.ffmpegCommand and opens ValentineMCreatingActivity, closing this
     * screen. Input 0 is always the concat list video.txt, read at 30 / slideSeconds images per
     * second (15.0 at 2 s per slide). Output is H.264 at 30 fps in yuv420p, written to
     * AppState.videoPath.
     */
    void launchEncoding() {

        String[] cmd;
        File txtFile = new File(FileUtils.tempFolder, "video.txt");
        if (txtFile.exists()) {
            txtFile.delete();
        }
        if (hasMusic) {
            int mLength = movieLength * 1000;
            remainingDuration = musicDuration - musicStartPosition;
            Log.d("StartAudioduration", "" + musicStartPosition);
            if (AppState.ffmpegCommand != null) {
                AppState.ffmpegCommand = null;
            }
            // When the music left after the start point is shorter than the movie, -shortest is
            // left out so the video keeps its full length. Otherwise -shortest ends the output
            // with the shorter stream. Example: a 180000 ms track started at 30000 leaves 150000,
            // more than a 20 s movie (20000), so -shortest is used.
            if (remainingDuration < mLength) {
                if (hasFrame) {
                    // Input 1 is the frame PNG, drawn at the top left by overlay=0:0, and input 2
                    // is the music. -ss before the music input seeks it to the start in whole
                    // seconds, so 30500 ms becomes 30.
                    cmd = new String[]{"-y", "-r", String.valueOf(30.0F / slideSeconds), "-f", "concat", "-safe", "0", "-i",
                            txtFile.getAbsolutePath(), "-i", framePath, "-filter_complex", "overlay=0:0", "-ss", "" + musicStartPosition / 1000, "-i", musicPath,
                            "-map", "0:0", "-map", "1:0", "-map", "2:0", "-vcodec", "libx264", "-acodec", "aac", "-r", "30",
                            "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast", AppState.videoPath};
                } else {
                    // Without a frame, input 1 is the music, so the maps pick the slideshow video
                    // and the audio.
                    cmd = new String[]{"-y", "-r", String.valueOf(30.0F / slideSeconds), "-f", "concat", "-safe", "0", "-i",
                            txtFile.getAbsolutePath(), "-ss", "" + musicStartPosition / 1000, "-i", musicPath, "-map", "0:0", "-map", "1:0", "-vcodec",
                            "libx264", "-acodec", "aac", "-r", "30", "-pix_fmt", "yuv420p", "-strict", "experimental",
                            "-preset", "ultrafast", AppState.videoPath};
                }
            } else {

                if (hasFrame) {
                    cmd = new String[]{"-y", "-r", String.valueOf(30.0F / slideSeconds), "-f", "concat", "-safe", "0",
                            "-i", txtFile.getAbsolutePath(), "-i", framePath, "-filter_complex", "overlay=0:0", "-ss", "" + musicStartPosition / 1000,
                            "-i", musicPath, "-map", "0:0", "-map", "1:0", "-map", "2:0", "-vcodec", "libx264",
                            "-acodec", "aac", "-r", "30", "-pix_fmt", "yuv420p", "-strict", "experimental", "-shortest", "-preset", "ultrafast", AppState.videoPath};
                } else {
                    cmd = new String[]{"-y", "-r", String.valueOf(30.0F / slideSeconds), "-f", "concat", "-safe",
                            "0", "-i", txtFile.getAbsolutePath(), "-ss", "" + musicStartPosition / 1000, "-i", musicPath, "-map", "0:0", "-map",
                            "1:0", "-vcodec", "libx264", "-acodec", "aac", "-r", "30", "-pix_fmt", "yuv420p", "-strict", "experimental", "-shortest",
                            "-preset", "ultrafast", AppState.videoPath};
                }
            }
        } else if (hasFrame) {
            Log.d("With Frame No music", "With Frame No music");
            // Without music there is no audio input and no audio codec, only the overlay on the
            // concatenated images.
            cmd = new String[]{"-y", "-r", String.valueOf(30.0F / slideSeconds), "-f", "concat", "-safe",
                    "0", "-i", txtFile.getAbsolutePath(), "-i", framePath, "-filter_complex", "overlay=0:0", "-vcodec",
                    "libx264", "-r", "30", "-pix_fmt", "yuv420p", "-preset", "ultrafast", AppState.videoPath};
        } else {
            cmd = new String[]{"-y", "-r", String.valueOf(30.0F / slideSeconds), "-f", "concat", "-safe", "0", "-i",
                    txtFile.getAbsolutePath(), "-vcodec", "libx264", "-r", "30", "-pix_fmt", "yuv420p", "-preset", "ultrafast", AppState.videoPath};
        }


        // Each argument is logged with its index before the song name and path are cleared from
        // AppState; the command already holds the path it needs.
        AppState.ffmpegCommand = cmd;
        for (int j = 0; j < AppState.ffmpegCommand.length; j++) {
            Log.d("command : ", "[" + j + "] " + AppState.ffmpegCommand[j]);
        }
        AppState.musicName = null;
        AppState.musicPath = null;
        Intent ffmpegIntent = new Intent(this, ValentineMCreatingActivity.class);
        ffmpegIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(ffmpegIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the music picker with RESULT_OK. The chosen path is taken from AppState
        // and then cleared there, so it is consumed once.
        if (requestCode == REQUEST_PICK_MUSIC && resultCode == RESULT_OK) {
            hasMusic = true;
            musicPath = AppState.musicPath;
            AppState.musicPath = null;
            musicPlayerLayout.setVisibility(View.VISIBLE);
            addMusicLayout.setVisibility(View.GONE);
            removeMusicLayout.setVisibility(View.VISIBLE);
            try {
                // setDataSource needs the player in its idle state, which a new MediaPlayer or the
                // reset in the remove handler provides. prepare runs synchronously, so the
                // duration can be read right after it.
                mediaPlayer.setDataSource(musicPath);
                mediaPlayer.prepare();
                musicSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                musicStartPosition = mediaPlayer.getCurrentPosition();
                musicDuration = mediaPlayer.getDuration();
                if (Build.VERSION.SDK_INT >= 26) {
                    musicSeekBar.setMin(0);
                }
                // The seek bar range becomes the track length in ms, so its progress maps directly
                // to a playback position; setMin exists only from API 26.
                musicSeekBar.setMax(musicDuration);
                startDurationText.setText(formatTime(mediaPlayer.getCurrentPosition(), true));
                musicNameText.setText(AppState.musicName);
                AppState.musicName = null;
            } catch (IOException e) {
                e.printStackTrace();
                // A track that cannot be played is dropped as if Remove were tapped.
                removeMusicLayout.performClick();
            }
        }
    }

    /**
     * Closes the open panel in this order: music, theme, frame, timer, player. Only when none is
     * open does it ask whether to abandon the movie. The theme and frame panels drop their
     * adapters so the next open rebuilds them.
     */
    @Override
    public void onBackPressed() {
        if (musicLayout.getVisibility() == View.VISIBLE) {
            Log.d("musiclayout", "musiclayout");
            musicLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else if (themeLayout.getVisibility() == View.VISIBLE) {
            Log.d("frame", "themelayout");
            themeRecycler.removeAllViews();
            themeAdapter = null;
            themeLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else if (frameSelectLayout.getVisibility() == View.VISIBLE) {
            Log.d("frame", "framelayout");
            frameRecycler.removeAllViews();
            frameAdapter = null;
            frameSelectLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else if (timerLayout.getVisibility() == View.VISIBLE) {
            Log.d("timer", "timerlayout");
            timerLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else if (mainPlayerLayout.getVisibility() == View.VISIBLE) {
            pausePreview();
        } else {
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= 21) {
                builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setCancelable(false);
            builder.setTitle("Warning!");
            builder.setMessage("Do you want to cancel movie creation?\nYou lose all the selected images and song!");
            // Confirming releases the player, resets the saved theme to Mix, sets
            // AppState.launchMode to 1 and returns to HomeActivity.
            builder.setPositiveButton("Yes, Exit!", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    adView = null;
                    Application.isExiting = true;
                    playbackHandler.removeCallbacks(playbackRunnable);
                    app.defaultTheme = ThemeType.Mix;
                    app.saveTheme(app.defaultTheme.toString());
                    AppState.launchMode = 1;
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                    finish();
                }
            });
            builder.setNegativeButton("Opps!, No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Opening the music panel shows the player controls when a track is loaded and the add
        // button when none is.
        if (view == musicButtonLayout) {
            musicLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            if (!hasMusic) {
                musicPlayerLayout.setVisibility(View.GONE);
                addMusicLayout.setVisibility(View.VISIBLE);
                removeMusicLayout.setVisibility(View.GONE);
                return;
            }
            removeMusicLayout.setVisibility(View.VISIBLE);
            addMusicLayout.setVisibility(View.GONE);
            musicPlayerLayout.setVisibility(View.VISIBLE);
        } else if (view == timerButtonLayout) {
            buttonLayout.setVisibility(View.GONE);
            timerLayout.setVisibility(View.VISIBLE);
        } else if (view == themeButtonLayout) {
            themeLayout.setVisibility(View.VISIBLE);
            new ThemeLoadTask().execute();
            buttonLayout.setVisibility(View.GONE);
        } else if (view == frameButtonLayout) {
            frameSelectLayout.setVisibility(View.VISIBLE);
            new FrameLoadTask().execute();
            buttonLayout.setVisibility(View.GONE);
        } else if (view == addMusicButton) {
            // A playing track is paused before MusicActivity opens; the picked track arrives in
            // onActivityResult under REQUEST_PICK_MUSIC.
            if (hasMusic) {
                mediaPlayer.pause();
            }
            startActivityForResult(new Intent(getApplicationContext(), MusicActivity.class), REQUEST_PICK_MUSIC);
        } else if (view == removeMusicLayout) {
            // Clearing hasMusic makes launchEncoding leave out the audio input. The reset returns
            // the player to idle, so a later pick can load a new source.
            hasMusic = false;
            mediaPlayer.reset();
            musicPlayerLayout.setVisibility(View.GONE);
            addMusicLayout.setVisibility(View.VISIBLE);
            removeMusicLayout.setVisibility(View.GONE);
        } else if (view == backButton) {
            onBackPressed();
        } else if (view == playButton) {
            // Starts the preview loop and the music from their start points.
            playButton.setVisibility(View.GONE);
            mainPlayerLayout.setVisibility(View.VISIBLE);
            playbackRunnable.start();
            if (hasMusic) {
                mediaPlayer.start();
            }
        } else if (view == stopButton) {
            pausePreview();
        } else if (view == saveButton) {
            // Saving needs more than 100 MB free on the data partition; otherwise only the storage
            // dialog is shown.
            if (availableStorageMb() <= 100) {
                showInsufficientStorageDialog();
                return;
            }
            pausePreview();
            // Dialog 2 asks for the project name. The keyboard is toggled on here and toggled back
            // by that dialog's buttons.
            showDialog(2);
            InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else if (view == closeTimerLayout) {
            timerLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else if (view == closeMusicLayout) {
            musicLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else if (view == closeFrameLayout) {
            frameRecycler.removeAllViews();
            frameAdapter = null;
            frameSelectLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        } else if (view == closeThemeLayout) {
            themeRecycler.removeAllViews();
            themeAdapter = null;
            themeLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Order matters: the loading dialog is built first because playback checks it,
        // slideSeconds is read before initViews uses it for the time labels, and the MediaPlayer
        // exists before any track can be picked.
        initLoadingDialog();
        requestManager = Glide.with(this);
        app = Application.getInstance();
        slideSeconds = app.getSlideSeconds();
        // app.selectedImages is emptied before the image service is started with the saved theme.
        app.selectedImages.clear();
        Application.isExiting = false;
        Intent imageService = new Intent(getApplicationContext(), ImgSrv.class);
        imageService.putExtra("selected_theme", app.getSavedTheme());
        app.startService(imageService);
        Log.d("Video Images Size", "" + app.selectedImages.size());
        instance = this;
        mediaPlayer = new MediaPlayer();
        initViews();
        // Requires AppState.selectedItems to hold at least one image; the first one is used as the
        // initial preview.
        requestManager.load(AppState.selectedItems.get(0).path).into(previewImageView);
    }

    /**
     * Builds the dialogs for showDialog: 0 is a spinner, 2 is the project-name prompt and 3 is a
     * spinner ProgressDialog. The activity caches each dialog it gets, which is why callers use
     * removeDialog so the next showDialog builds a fresh one.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 0) {
            currentDialog = new Dialog(this);
            currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            currentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            currentDialog.setCancelable(false);
            CircleLoadingIndicator drawable = new CircleLoadingIndicator();
            currentDialog.setContentView(R.layout.circle_progress_dialog);
            loadingIndicator = (AVLoadingIndicatorView) currentDialog.findViewById(R.id.avi);
            loadingIndicator.setIndicator(drawable);
            loadingIndicator.show();
            return currentDialog;
        } else if (id == 2) {
            currentDialog = new Dialog(this);
            currentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            currentDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            currentDialog.setContentView(R.layout.input_dialog);
            final EditText nameInput = (EditText) currentDialog.findViewById(R.id.edtInput);
            final TextView charCountView = (TextView) currentDialog.findViewById(R.id.txtCharCount);
            nameInput.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Shows the length out of 30, with a leading zero below 10: 5 characters show
                    // 05/30, and 12 show 12/30.
                    charCountView.setText((nameInput.getText().length() >= 10 ? "" : "0") + nameInput.getText().length() + "/30");
                }

                public void afterTextChanged(Editable editable) {

                }
            });
            TextView okButton = (TextView) currentDialog.findViewById(R.id.btnOk);
            ((TextView) currentDialog.findViewById(R.id.btnCancle)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    removeDialog(2);
                    InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
                    if (imm != null) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A non-empty name becomes the output file outputFolder/name.mp4 and starts
                    // encoding. An empty name only turns the hint into a red prompt, and only when
                    // the current hint is one of the two texts checked.
                    if (nameInput.getText().length() > 0) {
                        removeDialog(2);
                        AppState.videoPath = AppState.outputFolder + "/" + nameInput.getText() + ".mp4";
                        launchEncoding();
                        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
                        if (imm != null) {
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                        }
                    } else if (nameInput.getHint().equals("Enter Music Name")
                            || nameInput.getHint().equals("Plase enter the project name")) {
                        nameInput.setHint("Plase enter the project name");
                        nameInput.setHintTextColor(Color.RED);
                    }
                }
            });
            return currentDialog;
        } else if (id != 3) {
            return currentDialog;
        } else {
            currentDialog = new ProgressDialog(this);
            ((ProgressDialog) currentDialog).setMessage("Loading Data ...");
            ((ProgressDialog) currentDialog).setIndeterminate(false);
            ((ProgressDialog) currentDialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
            currentDialog.setCancelable(false);
            return currentDialog;
        }
    }

    /**
     * Frees the MediaPlayer's native resources when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
