/*
 * Screen where the selected images are shown in a three-column grid and reordered by long-press
 * drag. From here the user goes on to MainActivity, back to HomeActivity or to the image picker.
 * The grid's adapter and touch helper are built by PrepareAdapterTask after onCreate, and the
 * static instance is what that task hands to them. A native install ad loads into the ad view and
 * stays hidden until it arrives. On first use a looping hand-gesture tutorial plays until its OK
 * button stores the "showcasecount" flag.
 */
package pe.talrolor.valentineslideshowmaker.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import images_selector.MultiImagesSelectorActivity;

import pe.talrolor.valentineslideshowmaker.R;
import pe.talrolor.valentineslideshowmaker.adapter.ImageListAdapter;
import pe.talrolor.valentineslideshowmaker.touch.DragStartListener;
import pe.talrolor.valentineslideshowmaker.touch.ItemTouchCallback;
import pe.talrolor.valentineslideshowmaker.utils.AppState;
import pe.talrolor.valentineslideshowmaker.utils.WrapContentGridLayoutManager;

@SuppressLint("StaticFieldLeak")
public class ArrangeActivity extends AppCompatActivity implements View.OnClickListener, DragStartListener {

    /**
     * Set in onCreate. PrepareAdapterTask reads it to build the adapter and the layout manager,
     * and being public and static it can be reached from other classes.
     */
    public static ArrangeActivity instance = null;
    Dialog progressDialog;
    Button nextButton, backButton;
    RecyclerView recyclerView;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    ImageListAdapter adapter;
    LinearLayout addPhotoLayout;
    /**
     * Passed with the editor Intent and matched in onActivityResult, so only the editor's result
     * refreshes the grid.
     */
    int requestCode = 101;
    /**
     * Null until PrepareAdapterTask.onPostExecute runs, so onStartDrag must not be called before
     * the grid is set up.
     */
    private ItemTouchHelper touchHelper;

    /**
     * Registers each asset view with the ad view, fills it from the loaded ad, then binds the ad.
     * The ad card gets a white background and black text so it reads the same whatever the
     * layout's defaults are.
     */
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

    /**
     * Builds a new request on each call; the two devices added here receive test ads instead of
     * live ones.
     */
    private synchronized AdRequest buildAdRequest() {
        return new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("53C9A4967814EE12C30B0C7C1B7724EA").build();
    }

    /**
     * Runs only while "showcasecount" is 0, which is the default before the OK button has ever
     * been pressed. It chains the animations through their end listeners. First the hand zooms
     * out, then the center image zooms, then the four side images shake, then the center zooms
     * out, and then the hand starts again. From the second round on there is a 2000 ms offset
     * before the hand, so the cycle repeats with a pause.
     */
    private void showShowcase() {
        final ImageView handImage;
        final ImageView centerImage, leftImage, rightImage, topImage, bottomImage;
        final Animation zoomOutStart, zoomAnimation, shakeLeftAnimation, shakeTopAnimation, zoomOutEnd;
        if (prefs.getInt("showcasecount", 0) == 0) {
            ((ViewStub) findViewById(R.id.stub_import)).inflate();

            handImage = findViewById(R.id.ivHandImage);
            centerImage = findViewById(R.id.ivCenter);
            leftImage = findViewById(R.id.ivLeft);
            rightImage = findViewById(R.id.ivRight);
            topImage = findViewById(R.id.ivTop);
            bottomImage = findViewById(R.id.ivBottom);

            zoomOutStart = AnimationUtils.loadAnimation(this, R.anim.scale_zoom_out);
            zoomAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_zoom);
            shakeLeftAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_left);
            shakeTopAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_top);
            zoomOutEnd = AnimationUtils.loadAnimation(this, R.anim.scale_zoom_out);
            // Loaded as a separate object from the same resource as zoomOutStart so it can have
            // its own 500 ms duration and its own listener.
            zoomOutEnd.setDuration(500);

            handImage.startAnimation(zoomOutStart);

            zoomOutStart.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    centerImage.startAnimation(zoomAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            zoomAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    leftImage.startAnimation(shakeLeftAnimation);
                    // One Animation object drives both the left and right images, and another
                    // drives both top and bottom. Only shakeLeftAnimation has a listener, so its
                    // end alone moves the sequence on.
                    rightImage.startAnimation(shakeLeftAnimation);
                    topImage.startAnimation(shakeTopAnimation);
                    bottomImage.startAnimation(shakeTopAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            shakeLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    centerImage.startAnimation(zoomOutEnd);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            zoomOutEnd.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The offset stays on zoomOutStart, so every later round waits 2000 ms before
                    // the hand moves again.
                    zoomOutStart.setStartOffset(2000);
                    handImage.startAnimation(zoomOutStart);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            Button btnOK = findViewById(R.id.ivBtnOk);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.panel_import).setVisibility(View.GONE);
                    // Storing 1 makes the check at the top fail on later launches, so the tutorial
                    // appears only until it is dismissed once.
                    prefsEditor.putInt("showcasecount", 1);
                    prefsEditor.commit();
                }
            });
        }
    }

    /**
     * Replaces the grid with the add-photo panel, whose click is handled in onClick and opens the
     * image picker.
     */
    public void showAddPhoto() {
        recyclerView.setVisibility(View.GONE);

        addPhotoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Relies on touchHelper, which exists only after PrepareAdapterTask has finished.
        touchHelper.startDrag(viewHolder);
    }

    /**
     * The editor's result comes back to onActivityResult under requestCode 101.
     */
    public void openImageEditor() {
        Intent intent = new Intent(this, ImgEditActivity.class);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only on RESULT_OK is the item at AppState.selectedPosition redrawn after editing.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            adapter.notifyItemChanged(AppState.selectedPosition);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, HomeActivity is started explicitly, so back always
        // leads there.
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        Intent targetScreen;
        if (view == nextButton) {
            // Next does nothing while no image is selected.
            if (AppState.selectedItems.size() <= 0) {
                return;
            }
            Log.d("Number Of Images ", "" + AppState.selectedItems.size());
            targetScreen = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(targetScreen);
            // Finishing removes this screen, so going back from MainActivity does not return to
            // it.
            finish();
        } else if (view == backButton) {
            onBackPressed();
        } else if (view == addPhotoLayout) {
            targetScreen = new Intent(getApplicationContext(), MultiImagesSelectorActivity.class);
            startActivity(targetScreen);
            // This screen is finished, so it is not kept beneath the picker.
            finish();
        }
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        View adView;

        // Keeps the display on while the user arranges images.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        // Pending images left from an earlier step are dropped each time the screen opens.
        if (AppState.pendingImages.size() > 0) {
            AppState.pendingImages.clear();
        }
        setContentView(R.layout.arrange_image_activity);

        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();

        recyclerView = findViewById(R.id.dynamic_rview);
        addPhotoLayout = findViewById(R.id.lladdPhoto);
        addPhotoLayout.setOnClickListener(this);
        // Stays hidden until showAddPhoto is called.
        addPhotoLayout.setVisibility(View.GONE);
        nextButton = findViewById(R.id.btnNext);

        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The grid stays empty until this task's onPostExecute attaches the adapter on the main
        // thread.
        new PrepareAdapterTask().execute();

        adView = findViewById(R.id.ntv);
        final NativeAppInstallAdView nativeAdView = (NativeAppInstallAdView) adView;
        // The ad unit id comes from the R.string.NADS resource.
        final AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getResources().getString(R.string.NADS));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                populateAdView(nativeAppInstallAd, nativeAdView);
                // The ad view is shown only once an ad has actually loaded.
                adView.setVisibility(View.VISIBLE);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        populateAdView(nativeAppInstallAd, nativeAdView);
                    }
                });
            }
        }).build().loadAd(buildAdRequest());

        AppState.attachActivity(this);
        AppState.refresh();
        // Called last because it reads prefs and writes through prefsEditor, which are set above.
        showShowcase();
    }

    /**
     * Only id 0 builds the transparent, non-cancelable progress dialog. Any other id returns
     * whatever progressDialog already holds, which is null if id 0 was never requested.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 0) {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.linear_progress_dialog);
        }
        return progressDialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * doInBackground only returns true. All setup happens in onPostExecute on the main thread,
     * after onCreate has returned.
     */
    class PrepareAdapterTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // instance is this activity, set in onCreate before the task was started.
            adapter = new ImageListAdapter(instance, instance);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            // Three columns. ItemTouchCallback allows drag in all four directions only when this
            // manager is a GridLayoutManager.
            recyclerView.setLayoutManager(new WrapContentGridLayoutManager(instance, 3));
            ItemTouchCallback itemTouchCallback = new ItemTouchCallback(adapter);
            // The adapter is the ItemMoveListener, so drags and swipes reach it as onItemMoved and
            // onItemSwiped by adapter position.
            touchHelper = new ItemTouchHelper(itemTouchCallback);
            touchHelper.attachToRecyclerView(recyclerView);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            return true;
        }
    }
}
