/*
 * Shows the images the media store lists, newest first, as a three-column grid of square
 * thumbnails, and lets the user build an ordered pick list by tapping. onCreate reads all paths
 * into imagePaths once. The adapter binds cells from that list, toggles entries in pickedPaths,
 * and reads pickedPaths to colour the picked cells. Done copies pickedPaths into both
 * AppState.selectedItems and AppState.selectedPaths and moves on to ArrangeActivity; Back returns
 * to HomeActivity.
 */
package images_selector;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import pe.talrolor.valentineslideshowmaker.R;
import pe.talrolor.valentineslideshowmaker.activity.ArrangeActivity;
import pe.talrolor.valentineslideshowmaker.activity.HomeActivity;
import pe.talrolor.valentineslideshowmaker.model.ImageItem;
import pe.talrolor.valentineslideshowmaker.utils.AppState;
import pe.talrolor.valentineslideshowmaker.utils.WrapContentGridLayoutManager;

/**
 * Lists the device's images, newest first. A tap selects or unselects one; Done adds the
 * selected ones, in the order picked, after those already in AppState.selectedItems.
 */
public class MultiImagesSelectorActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled once in onCreate, and adapter positions index straight into it.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Keeps the order of taps, so the first photo picked stays first; a path appears at most once,
     * because a second tap removes it.
     */
    ArrayList<String> pickedPaths = new ArrayList<>();
    View doneButton, backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.images_selector_activity);
        doneButton = findViewById(R.id.btnDone);
        doneButton.setOnClickListener(this);
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        // Only the DATA column is projected, so column 0 below is the file path. A null cursor
        // leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                imagePaths.add(cursor.getString(0));
            }
            cursor.close();
        }
        RecyclerView imageRecycler = findViewById(R.id.rcImages);
        imageRecycler.setLayoutManager(new WrapContentGridLayoutManager(this, 3));
        imageRecycler.setAdapter(new ImageAdapter());
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        } else if (view == doneButton && pickedPaths.size() > 0) {
            for (String path : pickedPaths) {
                AppState.selectedItems.add(new ImageItem(path));
                // Both lists get the same paths in the same order, so they stay aligned entry for
                // entry.
                AppState.selectedPaths.add(path);
            }
            startActivity(new Intent(getApplicationContext(), ArrangeActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
    }

    class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.thumb_custom_row, parent, false);
            // Cells are square and a third of the screen width: on a 1080 px wide screen, each is
            // 360 x 360.
            int dimension = AppState.getScreenWidth(parent.getContext()) / 3;
            view.setLayoutParams(new ViewGroup.LayoutParams(dimension, dimension));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final String path = imagePaths.get(position);
            ImageView thumbnail = holder.itemView.findViewById(R.id.mcThummb);
            Glide.with(MultiImagesSelectorActivity.this).load(path).apply(new RequestOptions().centerCrop()).into(thumbnail);
            // Set on every bind, because a recycled cell keeps the colour of the photo it showed
            // before.
            holder.itemView.setBackgroundColor(pickedPaths.contains(path) ? Color.parseColor("#159453") : Color.TRANSPARENT);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns false when the path was not picked, and only then is the path
                    // appended, so one tap picks and the next unpicks.
                    if (!pickedPaths.remove(path)) pickedPaths.add(path);
                    // Rebinds this cell so its background matches the new pick state, using the
                    // holder's current position rather than the one captured at bind time.
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }
    }
}
