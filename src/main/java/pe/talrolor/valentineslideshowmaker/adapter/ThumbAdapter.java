/*
 * Shows frame thumbnails from a list of path strings and keeps one of them highlighted, tracked by
 * the shared AppState.selectedThumbIndex. A tap refreshes the old and new highlighted rows, then
 * asks MainActivity to load the frame at the new index.
 */
package pe.talrolor.valentineslideshowmaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import pe.talrolor.valentineslideshowmaker.R;
import pe.talrolor.valentineslideshowmaker.activity.MainActivity;
import pe.talrolor.valentineslideshowmaker.utils.AppState;

public class ThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    Context context;
    ArrayList<String> paths;

    public ThumbAdapter(Context c, ArrayList<String> paths) {
        context = c;
        this.paths = paths;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvHolder, final int position) {

        ThumbViewHolder holder = (ThumbViewHolder) rvHolder;
        // Each string is parsed as a Uri and loaded into the thumbnail by Glide.
        Glide.with(context).load(Uri.parse("" + paths.get(position))).into(holder.thumbnail);

        // The highlight is decided only by comparing this position with the shared index.
        if (AppState.selectedThumbIndex == position)
            holder.cell.setBackgroundColor(Color.parseColor("#159453"));
        else
            holder.cell.setBackgroundColor(Color.parseColor("#6b6363"));
        holder.cell.setTag(holder);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.flGridRowCell) {
            ThumbViewHolder holder = (ThumbViewHolder) v.getTag();

            // The old index is refreshed before it is overwritten so its highlight clears, then
            // the new row is refreshed to show it. Example: moving the selection from 2 to 5
            // rebinds only rows 2 and 5.
            notifyItemChanged(AppState.selectedThumbIndex);
            AppState.selectedThumbIndex = holder.getAdapterPosition();
            notifyItemChanged(AppState.selectedThumbIndex);

            // Passes the same index that was just stored in AppState.
            MainActivity.instance.loadFrameImage(AppState.selectedThumbIndex);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.thumb_custom_row, viewGroup, false);
        ThumbViewHolder vHolder = new ThumbViewHolder(view);

        vHolder.cell = (FrameLayout) view.findViewById(R.id.flGridRowCell);
        vHolder.thumbnail = (ImageView) view.findViewById(R.id.mcThummb);
        // Cells are fixed 70 dp squares converted to pixels, and the click listener is set once
        // per holder here.
        int dimension = AppState.dpToPx(70);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dimension, dimension);
        vHolder.cell.setLayoutParams(params);
        vHolder.cell.setOnClickListener(this);
        return vHolder;
    }

    public static class ThumbViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        FrameLayout cell;

        public ThumbViewHolder(View v) {
            super(v);
        }
    }

}
