/*
 * Runs the editor for one photo, the entry at AppState.selectedPosition in AppState.selectedItems.
 * onCreate loads fonts and filters and shows a progress dialog. Glide decodes the photo into
 * BitmapLoadTarget, which calls initViews to build the square edit frame and the photo matrix.
 * Buttons switch between panels for drawing, brightness/contrast/saturation, GPUImage filters and
 * text stickers, and each panel is committed by the save button or dropped by back. Touch pans,
 * zooms and rotates the photo through its matrix. Saving captures the whole frame, writes it as
 * JPEG over the photo's own path and finishes with a result code.
 */
package pe.talrolor.valentineslideshowmaker.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.rtugeek.android.colorseekbar.ColorSeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import pe.talrolor.valentineslideshowmaker.R;
import pe.talrolor.valentineslideshowmaker.adapter.FilterThumbAdapter;
import pe.talrolor.valentineslideshowmaker.adapter.FontAdapter;
import pe.talrolor.valentineslideshowmaker.filter.ImageFilterEight;
import pe.talrolor.valentineslideshowmaker.filter.ImageFilterEleven;
import pe.talrolor.valentineslideshowmaker.filter.ImageFilterFive;
import pe.talrolor.valentineslideshowmaker.filter.ImageFilterFour;
import pe.talrolor.valentineslideshowmaker.filter.ImageFilterFourteen;
import pe.talrolor.valentineslideshowmaker.filter.ImageFilterNine;
import pe.talrolor.valentineslideshowmaker.filter.ImageFilterOne;
import pe.talrolor.valentineslideshowmaker.filter.ImageFilterSeven;
import pe.talrolor.valentineslideshowmaker.filter.ImageFilterSix;
import pe.talrolor.valentineslideshowmaker.filter.ImageFilterTen;
import pe.talrolor.valentineslideshowmaker.filter.ImageFilterThirteen;
import pe.talrolor.valentineslideshowmaker.filter.ImageFilterThree;
import pe.talrolor.valentineslideshowmaker.filter.ImageFilterTwelve;
import pe.talrolor.valentineslideshowmaker.filter.ImageFilterTwo;
import pe.talrolor.valentineslideshowmaker.custom.AVLoadingIndicatorView;
import pe.talrolor.valentineslideshowmaker.custom.CircleLoadingIndicator;
import pe.talrolor.valentineslideshowmaker.custom.CustomTextView;
import pe.talrolor.valentineslideshowmaker.custom.DrawView;
import pe.talrolor.valentineslideshowmaker.custom.GridLineView;
import pe.talrolor.valentineslideshowmaker.custom.StickerView;
import pe.talrolor.valentineslideshowmaker.model.FilterItem;
import pe.talrolor.valentineslideshowmaker.utils.AppState;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Handles clicks, touches and seek bar changes for its own views, so each callback tells the
 * source apart by comparing the view or seek bar with the fields below.
 */
public class ImgEditActivity extends AppCompatActivity implements OnClickListener, OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set in onCreate before loadFilters runs, because that method's background task passes it to
     * Glide.with. It keeps pointing at the latest created instance.
     */
    public static ImgEditActivity instance;
    private static final String TAG = "ImgEditActivity";
    /**
     * Maps the bitmap into photoView. initViews seeds it with a fit-and-centre scale and
     * translation, and onTouch then changes it for pan, zoom and rotation.
     */
    private Matrix photoMatrix;
    Button brightnessButton;
    SeekBar adjustmentSeekBar;
    /**
     * The Progress fields hold committed adjustment values and the Value fields hold pending ones
     * written by the seek bar. Save copies Value into Progress, and back copies Progress into
     * Value.
     */
    public int brightnessProgress;
    public int brightnessValue;
    public int contrastProgress;
    public int contrastValue;
    Button contrastButton;
    /**
     * Initial colour of the swatch and the colour picker. A colour picked later goes to
     * colorPanel's background and to drawView, not back into this field.
     */
    int drawColor;
    FrameLayout subToolbar;
    EditText stickerEditText;
    Button saturationButton;
    Button colorButton;
    public int saturationProgress;
    public int saturationValue;
    RecyclerView filterRecycler;
    FilterThumbAdapter filterAdapter;
    ArrayList<String> fontPaths;
    /**
     * selectFilter takes a position into this list, so the order that loadFilters adds the filters
     * in decides which filter each position means.
     */
    ArrayList<GPUImageFilter> filters;
    /**
     * Holds "Contrast", "Brightness" or "Saturation". It is compared by string equality to choose
     * which pair of values the seek bar edits and which range the bar gets.
     */
    String currentAdjustment;
    /**
     * Committed drawing strokes. Saving in the draw panel replaces this with a copy of DrawView's
     * paths, and this list is handed back to DrawView whenever the draw panel closes.
     */
    public ArrayList<FilterItem> drawPaths;
    Button addFilterButton;
    FontAdapter fontAdapter;
    ImageView photoView;
    GPUImage gpuImage;
    DrawView drawView;
    Dialog textDialog;
    int textColor;
    Typeface textTypeface;
    CustomTextView adjustmentLabel;
    int photoHeight;
    int photoWidth;
    /**
     * Photo as Glide delivered it. Every filter is rendered from this bitmap, so picking a second
     * filter replaces the first one instead of stacking on it.
     */
    Bitmap originalBitmap;

    /**
     * Latest rendered text sticker. addStickerView reads it right after createTextBitmap fills it.
     */
    Bitmap stickerBitmap;
    boolean drawingMode;
    AVLoadingIndicatorView loadingIndicator;
    Button closeEditButton;
    Dialog progressDialog;
    Button saveEditButton;
    Button saveButton;
    Button adjustmentButton;
    Button drawButton;
    Button addTextButton;
    Button eraseButton;
    Button backButton;

    LinearLayout drawPanel;
    LinearLayout filterPanel;
    LinearLayout textPanel;
    LinearLayout adjustmentPanel;
    LinearLayout editMenuPanel;
    SeekBar eraseSeekBar;
    FrameLayout editFrame;
    LinearLayout drawTextColorPanel;
    LinearLayout drawPaintPanel;
    LinearLayout erasePanel;
    LinearLayout colorPanel;

    GridLineView gridLineView;
    SeekBar strokeSeekBar;
    FrameLayout mainToolbar;

    /**
     * Sticker currently in edit mode, or null until the first sticker is added.
     */
    StickerView activeSticker;

    /**
     * oldDistance, oldRotation and midPoint are the pinch baseline taken at ACTION_POINTER_DOWN.
     * savedMatrix is the matrix that each later move starts from.
     */
    private float oldDistance;
    private float oldRotation;
    private Matrix savedMatrix;
    private float newRotation;
    /**
     * Only ever tested for null. Non-null means a second pointer went down during this gesture,
     * which allows rotation during moves.
     */
    private float[] touchCoords;
    private int touchMode;
    private PointF startPoint;
    private PointF midPoint;
    /**
     * Square capture of editFrame made by saveImage and written to disk by SaveImageTask.
     */
    Bitmap resultBitmap;

    /**
     * Written by onMoveToTop with the index that a sticker had before it moved to the end of the
     * list.
     */
    int stickerIndex;
    /**
     * Stickers in the order this class tracks them. onCreate creates the list so that
     * addStickerView can append to it.
     */
    private ArrayList<View> stickerViews;

    /**
     * Defaults of 0 for brightness and contrast and 256 for saturation make the combined colour
     * matrix the identity: offset 0, contrast scale 0 + 1 = 1, saturation 256 / 256 = 1.
     */
    public ImgEditActivity() {
        this.fontPaths = new ArrayList<>();
        this.filters = new ArrayList<>();
        this.currentAdjustment = "Contrast";
        this.drawPaths = new ArrayList<>();
        this.drawingMode = false;
        this.brightnessValue = 0;
        this.brightnessProgress = 0;
        this.contrastValue = 0;
        this.contrastProgress = 0;
        this.saturationValue = 256;
        this.saturationProgress = 256;
        this.stickerIndex = 0;


        this.drawColor = Color.RED;
        this.photoMatrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.touchMode = 0;
        this.startPoint = new PointF();
        this.midPoint = new PointF();
        // onTouch divides by oldDistance. It starts at 1 and is replaced each time a second
        // pointer goes down.
        this.oldDistance = 1.0f;
        this.oldRotation = 0.0f;
        this.newRotation = 0.0f;
        this.touchCoords = null;
    }

    /**
     * Straight-line distance between pointers 0 and 1, so it needs at least two pointers. For
     * example, (100,100) and (400,500) give sqrt(300² + 400²) = 500.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    /**
     * Adds the DrawView after the views already in editFrame, so it is drawn above the photo. It
     * starts in state 0; drawButton switches it to 1, and leaving the draw panel sets it back to
     * 0.
     */
    private void initDrawView(int width, int height) {
        this.drawView = new DrawView(this, 0, width, height);
        this.drawView.setPaintColor(Color.RED);
        this.drawView.setDrawingCacheEnabled(true);
        this.editFrame.addView(this.drawView);
        setDrawViewState(0);
    }

    /**
     * Used by the text dialog's done button. It closes the soft keyboard for the window holding
     * stickerEditText and leaves the dialog open.
     */
    private void hideKeyboard(Context context, IBinder windowToken) {
        ((InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Writes the average of the first two pointers into point in place. For example, (0,0) and
     * (200,100) give (100,50), the pivot used for pinch scaling.
     */
    private void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }

    /**
     * Registers each asset view with the native ad view, fills it with the ad's icon, headline,
     * body and call to action, and uses black text on a white panel.
     */
    private void populateAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.appinstall_media));
        ((LinearLayout) adView.findViewById(R.id.llbg)).setBackgroundColor(Color.parseColor("#FFFFFF"));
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
        // Called last, after every asset view is registered, so the ad view has all its views when
        // the ad is attached.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Keeps at most one sticker in edit mode by clearing the previous one before setting the new
     * one. The argument must not be null.
     */
    private void setActiveSticker(StickerView active) {
        if (this.activeSticker != null) {
            this.activeSticker.setInEdit(false);
        }
        this.activeSticker = active;
        this.activeSticker.setInEdit(true);
    }

    // Angle in degrees of the line between the first two pointers
    private float rotation(MotionEvent event) {
        // For example, pointer 0 at (0,100) and pointer 1 at (0,0) give atan2(100, 0) = 90
        // degrees. The angle ranges from -180 to 180.
        return (float)Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /**
     * Opens a flower-style colour wheel that starts at drawColor. Only the OK button acts: it
     * paints the swatch and the DrawView with the chosen colour. colorButton later reads the
     * swatch's background back, so the swatch also stores the paint colour.
     */
    private void showColorPicker() {
        ColorPickerDialogBuilder.with(this).setTitle("Choose color").initialColor(drawColor).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
            }
        }).setPositiveButton("ok", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                colorPanel.setBackgroundColor(selectedColor);
                drawView.setPaintColor(selectedColor);
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).build().show();
    }

    /**
     * Puts the unselected drawable back on whichever adjustment button is current. Callers run it
     * before they change currentAdjustment and highlight the new button; done in the other order,
     * the new button would be reset.
     */
    private void updateAdjustmentButtons() {
        if (this.currentAdjustment.equals("Contrast")) {
            this.contrastButton.setBackgroundResource(R.drawable.contrast);
            this.contrastButton.invalidate();
        } else if (this.currentAdjustment.equals("Brightness")) {
            this.brightnessButton.setBackgroundResource(R.drawable.brightness);
            this.brightnessButton.invalidate();
        } else if (this.currentAdjustment.equals("Saturation")) {
            this.saturationButton.setBackgroundResource(R.drawable.saturation);
            this.saturationButton.invalidate();
        }
    }

    /**
     * Does nothing while drawView has not yet been created by initViews.
     */
    private void setDrawViewState(int state) {
        if (this.drawView != null) {
            this.drawView.setViewState(state);
        }
    }

    /**
     * Builds the full-screen text sticker dialog once. onCreate calls it after loadFonts because
     * the font list here is bound to fontAdapter, which loadFonts creates. The dialog starts on
     * the font list with white text and the default asset font.
     */
    private void initTextDialog() {
        this.textDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.textDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.textDialog.setCancelable(true);
        this.textDialog.setContentView(R.layout.text_sticker_dialog);
        Button closeText = this.textDialog.findViewById(R.id.btnCloseText);
        Button saveText = this.textDialog.findViewById(R.id.btnSaveText);
        Button fontChanger = this.textDialog.findViewById(R.id.btnChangeFont);
        Button textColorChanger = this.textDialog.findViewById(R.id.btnChangeTextColor);
        Button doneText = this.textDialog.findViewById(R.id.btnOkText);
        ColorSeekBar colorsb = this.textDialog.findViewById(R.id.colorText);
        colorsb.setColors(R.array.colors);
        final RecyclerView fontRecycler = this.textDialog.findViewById(R.id.rcfont);
        final LinearLayout colorPanel = this.textDialog.findViewById(R.id.llDrawTextColor);
        LinearLayoutManager fontRecyclerLayout = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        fontRecyclerLayout.setSmoothScrollbarEnabled(true);
        fontRecycler.setLayoutManager(fontRecyclerLayout);
        this.stickerEditText = this.textDialog.findViewById(R.id.txtSticker);
        // Tints the buttons' existing backgrounds with SRC_ATOP, which recolours only their drawn
        // pixels, to mark the font tab as selected.
        fontChanger.getBackground().setColorFilter(getResources().getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);
        textColorChanger.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        colorPanel.setVisibility(GONE);
        fontRecycler.setAdapter(this.fontAdapter);
        fontRecycler.setVisibility(VISIBLE);
        this.textColor = Color.parseColor("#ffffff");
        this.stickerEditText.setTextColor(this.textColor);
        try {
            // If the asset fails to load, textTypeface keeps its earlier value, which is null on
            // first use, and an error is logged.
            this.textTypeface = Typeface.createFromAsset(getAssets(), "font/gigi.ttf");
        } catch (Exception e) {
            Log.e("Font Not Found", "Could not get typeface: " + e.getMessage());
        }
        this.stickerEditText.setTypeface(this.textTypeface);
        // A colour chosen on the bar updates both the field used for rendering and the preview
        // colour of the edit box.
        colorsb.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                ImgEditActivity.this.textColor = color;
                ImgEditActivity.this.stickerEditText.setTextColor(color);
            }
        });
        closeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImgEditActivity.this.textDialog.dismiss();
            }
        });
        saveText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text makes no sticker, and the dialog closes either way.
                if (ImgEditActivity.this.stickerEditText.getText().length() > 0) {
                    // The sticker is drawn over the bb drawable scaled to the edit box's measured
                    // size, so the box must already be laid out when this runs.
                    ImgEditActivity.this.stickerBitmap = ImgEditActivity.this.createTextBitmap(ImgEditActivity.this, R.drawable.bb, "" + ImgEditActivity.this.stickerEditText.getText());
                    ImgEditActivity.this.addStickerView();
                }
                ImgEditActivity.this.textDialog.dismiss();
            }
        });
        doneText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImgEditActivity.this.hideKeyboard(ImgEditActivity.this.getApplicationContext(), ImgEditActivity.this.stickerEditText.getWindowToken());
            }
        });
        // The font tab and the colour tab toggle each other: each one shows its own panel, hides
        // the other and swaps both buttons' drawables.
        fontChanger.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fontRecycler.setVisibility(VISIBLE);
                colorPanel.setVisibility(GONE);
                textColorChanger.setBackgroundResource(R.drawable.paint);
                textColorChanger.invalidate();
                fontChanger.setBackgroundResource(R.drawable.font_sel);
                fontChanger.invalidate();
            }
        });
        textColorChanger.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fontRecycler.setVisibility(GONE);
                colorPanel.setVisibility(VISIBLE);
                textColorChanger.setBackgroundResource(R.drawable.paint_sel);
                textColorChanger.invalidate();
                fontChanger.setBackgroundResource(R.drawable.font);
                fontChanger.invalidate();
            }
        });
    }

    /**
     * Wraps stickerBitmap in a new full-frame StickerView, adds it on top of editFrame and to
     * stickerViews, and makes it the active sticker. Its listener keeps stickerViews in step when
     * a sticker is deleted or moved.
     */
    private void addStickerView() {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(this.stickerBitmap);
        stickerView.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDelete() {
                // The sticker is removed from the tracking list and from the frame, so it is
                // neither drawn nor captured when saving.
                ImgEditActivity.this.stickerViews.remove(stickerView);
                ImgEditActivity.this.editFrame.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView editedSticker) {
                // activeSticker is set by addStickerView before any sticker can be edited, so it
                // is not null here.
                ImgEditActivity.this.activeSticker.setInEdit(false);
                ImgEditActivity.this.activeSticker = editedSticker;
                ImgEditActivity.this.activeSticker.setInEdit(true);
            }

            @Override
            public void onMoveToTop(StickerView stickerView) {
                int index = ImgEditActivity.this.stickerViews.indexOf(stickerView);
                // A sticker that is already last is left alone. For example, with [a,b,c], moving
                // a removes index 0 and appends it, which gives [b,c,a].
                if (index != ImgEditActivity.this.stickerViews.size() - 1) {
                    ImgEditActivity.this.stickerIndex = index;
                    // Remove first, then append at the end of the shortened list
                    StickerView removed = (StickerView) ImgEditActivity.this.stickerViews.remove(index);
                    ImgEditActivity.this.stickerViews.add(ImgEditActivity.this.stickerViews.size(), removed);
                }
            }
        });
        this.editFrame.addView(stickerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.stickerViews.add(stickerView);
        setActiveSticker(stickerView);
    }

    /**
     * Builds the committed look by concatenating brightness, then contrast, then saturation, and
     * sets the result as photoView's colour filter. This tints whatever bitmap the view shows,
     * including a filtered one.
     */
    private void applyColorMatrix() {
        ColorMatrix finalColorMatrix = new ColorMatrix();
        finalColorMatrix.postConcat(brightnessMatrix(this.brightnessProgress));
        // Integer division: progress values 0 to 19 give 0, which leaves contrast unchanged, and
        // 100 gives 5, which is a scale of 6.
        finalColorMatrix.postConcat(contrastMatrix(this.contrastProgress / 20));
        finalColorMatrix.postConcat(saturationMatrix(this.saturationProgress));
        this.photoView.setColorFilter(new ColorMatrixColorFilter(finalColorMatrix));
    }

    /**
     * Clears DrawView and hands it the committed paths, so strokes that were never saved are
     * dropped.
     */
    private void refreshDrawPaths() {
        if (this.drawView != null) {
            this.drawView.clearDrawing();
            this.drawView.setPathArr(this.drawPaths);
        }
    }

    /**
     * Adds two device ids as test devices; those devices receive test ads instead of live ones.
     */
    private synchronized AdRequest buildAdRequest() {
        return new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("53C9A4967814EE12C30B0C7C1B7724EA").build();
    }

    /**
     * Renders text onto the drawable imageId, scaled to the edit box's measured size. The text
     * uses the current colour, text size and typeface and is centred in the box.
     */
    public Bitmap createTextBitmap(Context context, int imageId, String text) {
        Resources resources = context.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, imageId);
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // A decoded resource can be immutable, and Canvas needs a mutable bitmap to draw on, so a
        // mutable copy is taken first.
        bitmap = bitmap.copy(bitmapConfig, true);
        bitmap = Bitmap.createScaledBitmap(bitmap, this.stickerEditText.getMeasuredWidth(), this.stickerEditText.getMeasuredHeight(), true);
        Canvas canvas = new Canvas(bitmap);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(this.textColor);
        // getTextSize is already in pixels, so the text keeps the size that the box shows.
        paint.setTextSize(this.stickerEditText.getTextSize());
        paint.setTypeface(this.textTypeface);
        // The layout is as wide as the canvas, so xpos is always 0. Only ypos centres the text: a
        // 600 px bitmap with 200 px of text gives (600 - 200) / 2 = 200.
        int textWidth = canvas.getWidth();
        StaticLayout staticLayout = new StaticLayout(text, paint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        int textHeight = staticLayout.getHeight();
        float xpos = (bitmap.getWidth() - textWidth) / 2;
        float ypos = (bitmap.getHeight() - textHeight) / 2;
        canvas.save();
        canvas.translate(xpos, ypos);
        staticLayout.draw(canvas);
        canvas.restore();
        return bitmap;
    }

    /**
     * Captures editFrame as drawn, which includes the photo with its matrix and colour filter, the
     * drawing layer and the stickers. The capture is scaled to the same square size that initViews
     * gives the frame, and the file is written on a background task.
     */
    public void saveImage() {
        this.editFrame.setDrawingCacheEnabled(true);
        this.resultBitmap = this.editFrame.getDrawingCache();
        // Width is used for both sides because editFrame is a square with sides equal to the
        // screen width.
        this.resultBitmap = Bitmap.createScaledBitmap(this.resultBitmap, AppState.getScreenWidth(getApplicationContext()), AppState.getScreenWidth(getApplicationContext()), true);
        this.editFrame.setDrawingCacheEnabled(false);
        new SaveImageTask().execute();
    }

    /**
     * Applies the filter at position to originalBitmap with GPUImage on the calling thread and
     * shows the result. Because every call starts from the original, filters never accumulate.
     */
    public void selectFilter(int position) {
        Log.d("Position", "" + position);
        this.gpuImage.setFilter(this.filters.get(position));
        this.gpuImage.setImage(this.originalBitmap);
        this.photoView.setImageBitmap(this.gpuImage.getBitmapWithFilterApplied());
    }

    /**
     * Receives the decoded photo on the main thread, removes the loading dialog and only then
     * builds the views, since initViews relies on originalBitmap.
     */
    class BitmapLoadTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            ImgEditActivity.this.originalBitmap = resource;
            ImgEditActivity.this.removeDialog(0);
            ImgEditActivity.this.initViews();
        }
    }

    /**
     * Deletes the file, asks AppState to scan the path as an image, then deletes it again.
     * SaveImageTask writes new content to the same path right after.
     */
    void rescanFile(File scan) {
        scan.delete();
        AppState.scanMediaFile(this, scan, "image/*");
        scan.delete();
    }

    /**
     * Adds value to R, G and B and leaves alpha alone. For example, 40 turns (100,150,200) into
     * (140,190,240); results above 255 are clamped.
     */
    public ColorMatrix brightnessMatrix(int value) {
        return new ColorMatrix(new float[]{1.0f, 0.0f, 0.0f, 0.0f, value, 0.0f, 1.0f, 0.0f, 0.0f, value, 0.0f, 0.0f, 1.0f, 0.0f, value, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
    }

    /**
     * Runs once the photo is loaded. It sizes editFrame to a square with sides equal to the screen
     * width, fits and centres the photo in it, adds the drawing layer, wires every control and
     * binds the filter list.
     */
    @SuppressLint("NewApi")
    void initViews() {
        this.mainToolbar = findViewById(R.id.mainToolbar);
        this.subToolbar = findViewById(R.id.subToolBar);
        this.subToolbar.setVisibility(GONE);
        this.mainToolbar.setVisibility(VISIBLE);
        this.editFrame = findViewById(R.id.llimgEdit);
        // A square frame keeps the saved image square, matching the square capture size used in
        // saveImage.
        ViewGroup.LayoutParams editFrameSize = this.editFrame.getLayoutParams();
        editFrameSize.width = AppState.getScreenWidth(getApplicationContext());
        editFrameSize.height = AppState.getScreenWidth(getApplicationContext());
        this.editFrame.setLayoutParams(editFrameSize);
        this.gridLineView = findViewById(R.id.grid_line_view);
        this.photoView = findViewById(R.id.iv_Photo);
        this.photoView.setOnTouchListener(this);
        if (this.originalBitmap != null) {
            this.photoView.setImageBitmap(this.originalBitmap);
        }

        // Fit the photo into the square edit frame keeping its aspect ratio
        if (this.originalBitmap.getWidth() > this.originalBitmap.getHeight()) {
            this.photoWidth = AppState.getScreenWidth(getApplicationContext());
            this.photoHeight = (this.originalBitmap.getHeight() * AppState.getScreenWidth(getApplicationContext())) / this.originalBitmap.getWidth();
        } else if (this.originalBitmap.getHeight() > this.originalBitmap.getWidth()) {
            this.photoHeight = AppState.getScreenWidth(getApplicationContext());
            this.photoWidth = (this.originalBitmap.getWidth() * AppState.getScreenWidth(getApplicationContext())) / this.originalBitmap.getHeight();
        } else {
            this.photoWidth = AppState.getScreenWidth(getApplicationContext());
            this.photoHeight = AppState.getScreenWidth(getApplicationContext());
        }
        // Example: for a screen width of 1080 and a 4000×3000 photo, photoWidth is 1080 and
        // photoHeight is 810. Both scales are 0.27, and newY = (1080 - 810) / 2 = 135 centres the
        // photo vertically.
        float scaleWidth = ((float) this.photoWidth) / ((float) this.originalBitmap.getWidth());
        float scaleHeight = ((float) this.photoHeight) / ((float) this.originalBitmap.getHeight());
        this.photoMatrix.postScale(scaleWidth, scaleHeight);
        float newX = (AppState.getScreenWidth(getApplicationContext()) - this.photoWidth) / 2.0f;
        float newY = (AppState.getScreenWidth(getApplicationContext()) - this.photoHeight) / 2.0f;

        this.photoMatrix.postTranslate(newX, newY);
        this.photoView.setImageMatrix(this.photoMatrix);
        this.photoView.invalidate();
        this.filterRecycler = findViewById(R.id.rcFilter);
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterLayoutManager.setSmoothScrollbarEnabled(true);
        this.filterRecycler.setLayoutManager(filterLayoutManager);
        this.adjustmentLabel = (CustomTextView) findViewById(R.id.txtAdjustment);
        this.drawPanel = (LinearLayout) findViewById(R.id.drawPanel);
        this.filterPanel = (LinearLayout) findViewById(R.id.llFilter);
        this.textPanel = (LinearLayout) findViewById(R.id.textPanel);
        this.adjustmentPanel = (LinearLayout) findViewById(R.id.llAdjustment);
        this.drawTextColorPanel = findViewById(R.id.llDrawTextColor);
        this.drawPaintPanel = findViewById(R.id.llDrawPaint);
        this.editMenuPanel = findViewById(R.id.ll_edit_menu);
        this.erasePanel = findViewById(R.id.llErase);
        this.colorPanel = findViewById(R.id.lldrawcolorbtn);
        this.colorPanel.setBackgroundColor(drawColor);
        this.colorPanel.setOnClickListener(this);
        // The drawing layer is sized to the full screen height although the frame is square.
        initDrawView(AppState.getScreenWidth(getApplicationContext()), AppState.getScreenHeight(getApplicationContext()));
        this.adjustmentSeekBar = (SeekBar) findViewById(R.id.sldAdjustment);
        this.adjustmentSeekBar.setOnSeekBarChangeListener(this);
        this.adjustmentSeekBar.setMax(100);
        this.eraseSeekBar = (SeekBar) findViewById(R.id.sldErase);
        this.eraseSeekBar.setMax(100);
        // The erase bar starts at the colour stroke width. Picking the eraser later sets it to the
        // eraser stroke width.
        this.eraseSeekBar.setProgress(this.drawView.getColorStroke());
        this.eraseSeekBar.setOnSeekBarChangeListener(this);
        this.strokeSeekBar = (SeekBar) findViewById(R.id.sldStrock);
        this.strokeSeekBar.setOnSeekBarChangeListener(this);
        this.strokeSeekBar.setMax(100);
        // SeekBar.setMin exists only from API 26; on older versions the minimum is already 0.
        if (Build.VERSION.SDK_INT >= 26) {
            this.adjustmentSeekBar.setMin(0);
            this.eraseSeekBar.setMin(0);
            this.strokeSeekBar.setMin(0);
        }
        this.strokeSeekBar.setProgress(this.drawView.getColorStroke());
        this.saveEditButton = (Button) findViewById(R.id.btnSaveEdit);
        this.saveEditButton.setOnClickListener(this);
        this.closeEditButton = (Button) findViewById(R.id.btnCloseEdit);
        this.closeEditButton.setOnClickListener(this);
        this.saveButton = (Button) findViewById(R.id.btnSave);
        this.saveButton.setOnClickListener(this);
        this.backButton = (Button) findViewById(R.id.btnBack);
        this.backButton.setOnClickListener(this);
        this.drawButton = (Button) findViewById(R.id.btnDraw);
        this.drawButton.setOnClickListener(this);
        this.adjustmentButton = (Button) findViewById(R.id.btnAdjustment);
        this.adjustmentButton.setOnClickListener(this);
        this.addFilterButton = (Button) findViewById(R.id.btnaddfilter);
        this.addFilterButton.setOnClickListener(this);

        this.addTextButton = (Button) findViewById(R.id.btnAddText);
        this.addTextButton.setOnClickListener(this);
        this.brightnessButton = (Button) findViewById(R.id.btnBrightness);
        this.brightnessButton.setOnClickListener(this);
        this.colorButton = (Button) findViewById(R.id.btnColor);
        this.colorButton.setOnClickListener(this);
        this.colorButton.setBackgroundResource(R.drawable.paint_sel);
        this.colorButton.invalidate();
        this.contrastButton = (Button) findViewById(R.id.btnContrast);
        this.contrastButton.setBackgroundResource(R.drawable.contrast_sel);
        this.contrastButton.setOnClickListener(this);
        this.saturationButton = (Button) findViewById(R.id.btnSaturation);
        this.saturationButton.setOnClickListener(this);
        this.eraseButton = (Button) findViewById(R.id.btnErase);
        this.eraseButton.setOnClickListener(this);

        // Binds filterAdapter to the filter list on a later main-thread pass.
        new AdapterLoadTask().execute();
    }

    /**
     * Scales each colour channel by value + 1 about mid-grey. For example, value 3 gives scale 4
     * and translate (0.5 × -4 + 0.5) × 255 = -382.5, so 128 maps to 129.5 and 100 maps to 17.5.
     */
    public ColorMatrix contrastMatrix(int value) {
        float scale = value + 1.0f;
        float translate = (0.5f * -scale + 0.5f) * 255.0f;
        return new ColorMatrix(new float[]{scale, 0.0f, 0.0f, 0.0f, translate, 0.0f, scale, 0.0f, 0.0f, translate, 0.0f, 0.0f, scale, 0.0f, translate, 0.0f, 0.0f, 0.0f, scale, 0.0f});
    }

    /**
     * Builds the fixed list of 14 filters, whose order sets the positions used by selectFilter. It
     * then loads the preview thumbnail in the background and creates filterAdapter once the
     * thumbnail is ready.
     */
    void loadFilters() {
        this.filters.add(new ImageFilterOne(getApplicationContext()));
        this.filters.add(new ImageFilterTwo(getApplicationContext()));
        this.filters.add(new ImageFilterThree(getApplicationContext()));
        this.filters.add(new ImageFilterFour(getApplicationContext()));
        this.filters.add(new ImageFilterFive(getApplicationContext()));
        this.filters.add(new ImageFilterSix(getApplicationContext()));
        this.filters.add(new ImageFilterSeven(getApplicationContext()));
        this.filters.add(new ImageFilterEight(getApplicationContext()));
        this.filters.add(new ImageFilterNine(getApplicationContext()));
        this.filters.add(new ImageFilterTen(getApplicationContext()));
        this.filters.add(new ImageFilterEleven(getApplicationContext()));
        this.filters.add(new ImageFilterTwelve(getApplicationContext()));
        this.filters.add(new ImageFilterThirteen(getApplicationContext()));
        this.filters.add(new ImageFilterFourteen(getApplicationContext()));
        Log.d("filterCount", "" + this.filters.size());
        // Load the thumbnail used by the filter previews, then build the adapter
        new AsyncTask<Void, Void, Void>() {
            Bitmap thumbnail;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // get() blocks this background thread until Glide finishes. If it is
                    // interrupted or fails, the thumbnail stays null and the adapter receives
                    // null.
                    this.thumbnail = Glide.with(instance).asBitmap().load(R.drawable.fthumb).submit(-1, -1).get();
                    return null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return null;
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread. filterAdapter stays null until this assignment.
                filterAdapter = new FilterThumbAdapter(ImgEditActivity.this.getApplicationContext(), ImgEditActivity.this.filters, this.thumbnail);
            }
        }.execute();
    }

    /**
     * Maps 0 to 512 onto 0.0 to 2.0. For example, 0 gives greyscale, 256 leaves the colours
     * unchanged and 512 doubles the saturation.
     */
    public ColorMatrix saturationMatrix(int value) {
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(value / 256.0f);
        return saturationMatrix;
    }

    /**
     * Lists the files in the font asset folder and stores their asset paths in listing order. If
     * listing throws, the array stays empty and no fonts are added. The same list backs
     * FontAdapter, so adapter positions match setFont.
     */
    void loadFonts() {
        AssetManager assetManager = getAssets();
        String[] fontNames = new String[0];
        try {
            fontNames = assetManager.list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String fontName : fontNames) {
            this.fontPaths.add("font/" + fontName);
        }
        this.fontAdapter = new FontAdapter(getApplicationContext(), this.fontPaths);
    }

    /**
     * position indexes fontPaths, the list that FontAdapter was built from, and the chosen font is
     * applied to the edit box right away.
     */
    public void setFont(int position) {
        this.textTypeface = Typeface.createFromAsset(getAssets(), this.fontPaths.get(position));
        this.stickerEditText.setTypeface(this.textTypeface);
    }

    /**
     * Undoes the innermost open layer first: the text dialog, then the draw panel, the adjustment
     * panel and the filter panel. Only when none of these is open does it finish with
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (this.textDialog.isShowing()) {
            this.textDialog.dismiss();
        } else if (this.drawPanel.getVisibility() == VISIBLE) {
            this.subToolbar.setVisibility(GONE);
            this.mainToolbar.setVisibility(VISIBLE);
            setDrawViewState(0);
            this.editMenuPanel.setVisibility(VISIBLE);
            this.drawPanel.setVisibility(GONE);
            // Returns the drawing layer to its committed strokes, which drops anything drawn since
            // the last save.
            refreshDrawPaths();
        } else if (this.adjustmentPanel.getVisibility() == VISIBLE) {
            this.subToolbar.setVisibility(GONE);
            this.mainToolbar.setVisibility(VISIBLE);
            this.editMenuPanel.setVisibility(VISIBLE);
            this.adjustmentPanel.setVisibility(GONE);
            // Leaving without saving puts the pending values back to the committed Progress ones
            // and reapplies them, which replaces the preview.
            this.brightnessValue = this.brightnessProgress;
            this.contrastValue = this.contrastProgress;
            this.saturationValue = this.saturationProgress;
            applyColorMatrix();
        } else if (this.filterPanel.getVisibility() == VISIBLE) {
            this.editMenuPanel.setVisibility(VISIBLE);
            this.filterPanel.setVisibility(GONE);
            // Clears the filter list's child views while the panel is hidden; reopening the panel
            // binds the adapter again.
            this.filterRecycler.removeAllViews();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Uses two independent if-chains. The first handles the toolbar, panel and brightness buttons;
     * the second handles the colour, contrast, saturation, erase and swatch controls. A view
     * matches at most one branch in total.
     */
    @Override
    public void onClick(View view) {
        if (view == this.closeEditButton) {
            onBackPressed();
        } else if (view == this.saveEditButton) {
            // Saving in the draw panel commits a copy of DrawView's current paths; when DrawView
            // has no path list, the previous commit is kept.
            if (this.drawPanel.getVisibility() == VISIBLE) {
                if (this.drawView.getPathArr() != null) {
                    Log.d("Drawsave", "saved");
                    this.drawPaths = new ArrayList<>();
                    this.drawPaths.addAll(this.drawView.getPathArr());
                }
                setDrawViewState(0);
                refreshDrawPaths();
                this.editMenuPanel.setVisibility(VISIBLE);
                this.drawPanel.setVisibility(GONE);
            } else if (this.adjustmentPanel.getVisibility() == VISIBLE) {
                this.editMenuPanel.setVisibility(VISIBLE);
                this.adjustmentPanel.setVisibility(GONE);
                // Commits the pending values so that a later back press restores these instead of
                // the previous ones.
                this.brightnessProgress = this.brightnessValue;
                this.contrastProgress = this.contrastValue;
                this.saturationProgress = this.saturationValue;
                applyColorMatrix();
            }
            this.subToolbar.setVisibility(GONE);
            this.mainToolbar.setVisibility(VISIBLE);
        } else if (view == this.saveButton) {
            if (this.activeSticker != null) {
                this.activeSticker.setInEdit(false);
            }
            saveImage();
        } else if (view == this.backButton) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (view == this.drawButton) {
            if (this.activeSticker != null) {
                this.activeSticker.setInEdit(false);
            }
            this.subToolbar.setVisibility(VISIBLE);
            this.mainToolbar.setVisibility(GONE);
            this.drawingMode = true;
            setDrawViewState(1);
            this.editMenuPanel.setVisibility(GONE);
            this.adjustmentPanel.setVisibility(GONE);
            this.drawPanel.setVisibility(VISIBLE);
        } else if (view == this.adjustmentButton) {
            if (this.activeSticker != null) {
                this.activeSticker.setInEdit(false);
            }
            this.subToolbar.setVisibility(VISIBLE);
            this.mainToolbar.setVisibility(GONE);
            this.editMenuPanel.setVisibility(GONE);
            this.adjustmentPanel.setVisibility(VISIBLE);
            this.adjustmentLabel.setText(this.currentAdjustment);
            if (Build.VERSION.SDK_INT >= 26) {
                this.adjustmentSeekBar.setMin(0);
            }
            // Saturation uses 0 to 512 with 256 as neutral; brightness and contrast use 0 to 100.
            this.adjustmentSeekBar.setMax(this.currentAdjustment.equals("Saturation") ? 512 : 100);
            // A programmatic setProgress reaches onProgressChanged with fromUser false, so the
            // pending values and the preview stay unchanged.
            this.adjustmentSeekBar.setProgress(this.currentAdjustment.equals("Saturation") ? this.saturationProgress : this.currentAdjustment.equals("Brightness") ? this.brightnessProgress : this.contrastProgress);
            this.drawPanel.setVisibility(GONE);
        } else if (view == this.addFilterButton) {
            if (this.activeSticker != null) {
                this.activeSticker.setInEdit(false);
            }
            this.filterPanel.setVisibility(VISIBLE);
            this.editMenuPanel.setVisibility(GONE);
            // Binds the filter adapter again on each opening, since closing the panel cleared the
            // list's views.
            new AdapterLoadTask().execute();
        } else if (view == this.addTextButton) {
            if (this.activeSticker != null) {
                this.activeSticker.setInEdit(false);
            }
            // The dialog keeps the last typed text, colour and font between openings because it is
            // built only once.
            this.textDialog.show();
        } else if (view == this.brightnessButton) {
            updateAdjustmentButtons();
            this.brightnessButton.setBackgroundResource(R.drawable.brightness_sel);
            this.currentAdjustment = "Brightness";
            this.adjustmentLabel.setText(this.currentAdjustment);
            if (Build.VERSION.SDK_INT >= 26) {
                this.adjustmentSeekBar.setMin(0);
            }
            this.adjustmentSeekBar.setMax(100);
            this.adjustmentSeekBar.setProgress(this.brightnessProgress);
        }
        // Selecting paint brings the paint controls back and restores the paint colour from the
        // swatch.
        if (view == this.colorButton) {
            this.eraseButton.setBackgroundResource(R.drawable.erase);
            this.eraseButton.invalidate();
            this.colorButton.setBackgroundResource(R.drawable.paint_sel);
            this.colorButton.invalidate();
            this.drawPaintPanel.setVisibility(VISIBLE);
            this.erasePanel.setVisibility(GONE);
            // Paint takes back the colour that the swatch shows, after the eraser's colour 0.
            this.drawView.setPaintColor(((ColorDrawable) this.colorPanel.getBackground()).getColor());
        } else if (view == this.contrastButton) {
            updateAdjustmentButtons();
            this.contrastButton.setBackgroundResource(R.drawable.contrast_sel);
            this.contrastButton.invalidate();
            this.currentAdjustment = "Contrast";
            this.adjustmentLabel.setText(this.currentAdjustment);
            if (Build.VERSION.SDK_INT >= 26) {
                this.adjustmentSeekBar.setMin(0);
            }
            this.adjustmentSeekBar.setMax(100);
            this.adjustmentSeekBar.setProgress(this.contrastProgress);
        } else if (view == this.saturationButton) {
            updateAdjustmentButtons();
            this.saturationButton.setBackgroundResource(R.drawable.saturation_sel);
            this.saturationButton.invalidate();
            this.currentAdjustment = "Saturation";
            this.adjustmentLabel.setText(this.currentAdjustment);
            if (Build.VERSION.SDK_INT >= 26) {
                this.adjustmentSeekBar.setMin(0);
            }
            this.adjustmentSeekBar.setMax(512);
            this.adjustmentSeekBar.setProgress(this.saturationProgress);
        } else if (view == this.eraseButton) {
            this.eraseButton.setBackgroundResource(R.drawable.erase_sel);
            this.eraseButton.invalidate();
            this.colorButton.setBackgroundResource(R.drawable.paint);
            this.colorButton.invalidate();
            this.drawPaintPanel.setVisibility(GONE);
            this.erasePanel.setVisibility(VISIBLE);
            // The eraser uses colour 0 with its own stroke width. Both the bar and DrawView get
            // that width so the bar shows the current size.
            this.drawView.setPaintColor(0);
            this.eraseSeekBar.setProgress(this.drawView.getEraserStroke());
            this.drawView.setStroke(this.drawView.getEraserStroke());
        } else if (view == this.colorPanel) {
            showColorPicker();
        }
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    protected void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate, so the screen stays on while the editor is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        this.stickerViews = new ArrayList<>();
        setContentView(R.layout.activity_imgedit);
        this.gpuImage = new GPUImage(this);
        // Set before loadFilters, whose thumbnail task uses this field.
        instance = this;
        // loadFonts must come before initTextDialog because the dialog binds fontAdapter.
        // showDialog(0) then stays up until BitmapLoadTarget removes it.
        loadFonts();
        initTextDialog();
        loadFilters();
        showDialog(0);
        // The cache signature uses the file's last-modified time, so Glide decodes the file again
        // after the editor overwrites it instead of reusing a cached result.
        RequestOptions options = new RequestOptions().signature(new MediaStoreSignature("", new File(AppState.selectedItems.get(AppState.selectedPosition).path).lastModified(), 0));
        Glide.with(this).asBitmap().load(AppState.selectedItems.get(AppState.selectedPosition).path).apply(options).into(new BitmapLoadTarget());
        final View adContainer = findViewById(R.id.ntv);
        final NativeAppInstallAdView adView = (NativeAppInstallAdView) adContainer;
        // The native ad loader uses the unit id from R.string.NADS.
        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), getResources().getString(R.string.NADS));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                ImgEditActivity.this.populateAdView(nativeAppInstallAd, adView);
                // The ad container is shown only once an ad has loaded and filled its views.
                adContainer.setVisibility(VISIBLE);
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                        ImgEditActivity.this.populateAdView(nativeAppInstallAd, adView);
                    }
                });
            }
        }).build().loadAd(buildAdRequest());
        AppState.attachActivity(this);
        AppState.refresh();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 0) {
            this.progressDialog = new Dialog(this);
            this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setContentView(R.layout.circle_progress_dialog);
            CircleLoadingIndicator indicator = new CircleLoadingIndicator();
            this.loadingIndicator = progressDialog.findViewById(R.id.avi);
            this.loadingIndicator.setIndicator(indicator);
            this.loadingIndicator.show();
        }
        return this.progressDialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == this.eraseSeekBar) {
            if (fromUser) {
                this.drawView.setStroke(progress);
            }
        } else if (seekBar == this.adjustmentSeekBar) {
            if (fromUser) {
                if (this.currentAdjustment.equals("Contrast")) {
                    this.contrastValue = progress;
                } else if (this.currentAdjustment.equals("Brightness")) {
                    this.brightnessValue = progress;
                } else if (this.currentAdjustment.equals("Saturation")) {
                    this.saturationValue = progress;
                }
                // Preview with the pending values; they are applied on save
                ColorMatrix finalColorMatrix = new ColorMatrix();
                finalColorMatrix.postConcat(brightnessMatrix(this.brightnessValue));
                // The preview uses the same order and the same integer division by 20 as
                // applyColorMatrix, so after saving the committed look matches what was previewed.
                finalColorMatrix.postConcat(contrastMatrix(this.contrastValue / 20));
                finalColorMatrix.postConcat(saturationMatrix(this.saturationValue));
                this.photoView.setColorFilter(new ColorMatrixColorFilter(finalColorMatrix));
            }
        } else if (seekBar == this.strokeSeekBar && fromUser) {
            this.drawView.setStroke(progress);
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

    /**
     * Does no background work. Its onPostExecute runs on the main thread after the current work
     * and binds whatever filterAdapter holds at that moment.
     */
    class AdapterLoadTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... voids) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean dataLoaded) {
            super.onPostExecute(dataLoaded);
            // Old child views are removed before the adapter is set, so no stale rows stay on
            // screen.
            ImgEditActivity.this.filterRecycler.removeAllViews();
            ImgEditActivity.this.filterRecycler.setAdapter(ImgEditActivity.this.filterAdapter);
        }
    }

    /**
     * Writes resultBitmap as a JPEG at quality 100 over the selected photo's own path, asks the
     * media scanner to scan it, and finishes the activity.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        String filePath = "";

        @Override
        protected Void doInBackground(Void... params) {
            try {
                this.filePath = AppState.selectedItems.get(AppState.selectedPosition).path;
                Log.d("Saved file", "" + this.filePath);
                // The old file is deleted and the media scanner notified before the new content is
                // written to the same path, which is scanned again once written.
                ImgEditActivity.this.rescanFile(new File(this.filePath));
                FileOutputStream fOut = new FileOutputStream(new File(this.filePath));
                ImgEditActivity.this.resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();
                AppState.scanMediaFile(ImgEditActivity.this, new File(this.filePath), "image/*");
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                this.filePath = null;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Reached once doInBackground returns. A failed write is logged and reported as
            // RESULT_CANCELED.
            ImgEditActivity.this.setResult(this.filePath == null ? RESULT_CANCELED : RESULT_OK);
            ImgEditActivity.this.finish();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (this.activeSticker != null) {
            this.activeSticker.setInEdit(false);
        }
        // touchMode: 0 none, 1 drag, 2 pinch zoom / rotate
        switch (e.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The matrix at touch start is kept, so each move applies the total offset to it
                // instead of adding up deltas.
                this.savedMatrix.set(this.photoMatrix);
                this.startPoint.set(e.getX(), e.getY());
                this.touchMode = 1;
                this.touchCoords = null;
                this.gridLineView.setGridVisible(true);
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger hides the grid. touchMode is reset on the next ACTION_DOWN.
                this.gridLineView.setGridVisible(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.touchMode == 1) {
                    this.photoMatrix.set(this.savedMatrix);
                    this.photoMatrix.postTranslate(e.getX() - this.startPoint.x, e.getY() - this.startPoint.y);
                    break;
                } else if (this.touchMode == 2) {
                    float newDistance = spacing(e);
                    if (newDistance > 10.0f) {
                        this.photoMatrix.set(this.savedMatrix);
                        // Scale is measured against the distance at pointer down and applied to
                        // the saved matrix. For example, 200 px growing to 300 px gives 1.5,
                        // centred on the pinch midpoint.
                        float scale = newDistance / this.oldDistance;
                        this.photoMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                    }
                    if (this.touchCoords == null || e.getPointerCount() != 2) {
                        break;
                    }
                    this.newRotation = rotation(e);
                    // The angle change is measured from the angle at pointer down and applied
                    // after the scale, so the rotation follows the fingers' total turn.
                    float r = this.newRotation - this.oldRotation;
                    float[] values = new float[9];
                    this.photoMatrix.getValues(values);
                    float tx = values[2];
                    float ty = values[5];
                    // The pivot is the matrix translation plus half the view size multiplied by
                    // matrix entry 0, for both axes.
                    this.photoMatrix.postRotate(r, tx + ((this.photoView.getWidth() / 2) * values[0]), ty + ((this.photoView.getHeight() / 2) * values[0]));
                    break;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Pinch mode starts only when the fingers are more than 10 px apart. The start
                // distance, midpoint and angle become the baseline for later moves.
                this.oldDistance = spacing(e);
                if (this.oldDistance > 10.0f) {
                    this.savedMatrix.set(this.photoMatrix);
                    midPoint(this.midPoint, e);
                    this.touchMode = 2;
                }
                // Stored even when the fingers are too close for pinch mode. Its presence lets
                // rotation run during moves.
                this.touchCoords = new float[]{e.getX(0), e.getX(1), e.getY(0), e.getY(1)};
                this.oldRotation = rotation(e);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // This stops both drag and pinch until the next ACTION_DOWN, so lifting one finger
                // does not turn into a drag from a stale start point.
                this.touchMode = 0;
                this.touchCoords = null;
                break;
        }
        this.photoView.setImageMatrix(this.photoMatrix);
        // Returning true consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
