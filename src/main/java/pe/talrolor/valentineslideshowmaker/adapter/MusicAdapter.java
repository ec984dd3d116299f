/*
 * Lists music tracks with a title, a formatted duration, a play button and an add button. Play
 * passes the track path to MusicActivity.instance.playTrack. Add writes the path and title into
 * AppState and then calls finishWithOk, so the chosen track reaches other code through that shared
 * state. updateItems swaps in a new list and redraws every row.
 */
package pe.talrolor.valentineslideshowmaker.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;

import pe.talrolor.valentineslideshowmaker.R;
import pe.talrolor.valentineslideshowmaker.activity.MusicActivity;
import pe.talrolor.valentineslideshowmaker.custom.CustomTextView;
import pe.talrolor.valentineslideshowmaker.model.MusicItem;
import pe.talrolor.valentineslideshowmaker.utils.AppState;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    Context context;
    ArrayList<MusicItem> items;

    public MusicAdapter(Context c, ArrayList<MusicItem> items) {
        context = c;
        this.items = items;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds by subtracting the larger units already
     * counted. Example: 3725000 gives h=1, m=62-60=2 and s=3725-3720=5, producing "01:02:05" with
     * leading hours and "1:02:05" without. Minutes and seconds below 10 get a leading zero. Hours
     * below 10 get one only when addLeadingHours is true.
     */
    public static String formatDuration(long duration, boolean addLeadingHours) {
        long h = duration / 3600000L;
        long m = duration / 60000L - 60L * h;
        long s = duration / 1000L - 60L * (60L * h + m);
        String ms = "";
        ms = ms + (addLeadingHours && h < 10L ? "0" : "") + h + ":";

        ms = ms + (m < 10L ? "0" : "") + m % 60L + ":";
        ms = ms + (s < 10L ? "0" : "") + s;
        return ms;
    }

    public void updateItems(ArrayList<MusicItem> items) {
        this.items = items;
        // Replaces the list reference and redraws all rows, since the new list may differ in size
        // and order.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvHolder, final int position) {

        MusicViewHolder holder = (MusicViewHolder) rvHolder;
        Log.d("MusicName", "" + items.get(position).title);
        Log.d("MusicName", "" + items.get(position).duration);
        holder.nameText.setText(items.get(position).title);
        holder.durationText.setText(formatDuration(items.get(position).duration, true));
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicActivity.instance.playTrack(items.get(position).path);
            }
        });
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both AppState fields are written before finishWithOk is called, so they are
                // already set when it runs.
                AppState.musicPath = items.get(position).path;
                AppState.musicName = items.get(position).title;
                MusicActivity.instance.finishWithOk();
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.sel_music_customrow, viewGroup, false);
        MusicViewHolder vHolder = new MusicViewHolder(view);
        vHolder.nameText = (CustomTextView) view.findViewById(R.id.txtMname);
        vHolder.durationText = (CustomTextView) view.findViewById(R.id.txtMdurattion);
        vHolder.addButton = (Button) view.findViewById(R.id.btnAMusic);
        vHolder.playButton = (Button) view.findViewById(R.id.btnMPlay);
        // Tints the play button's background drawable white with SRC_ATOP, which keeps the
        // drawable's shape and replaces its color.
        vHolder.playButton.getBackground().setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        return vHolder;
    }

    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        CustomTextView nameText;
        CustomTextView durationText;
        Button playButton;
        Button addButton;

        public MusicViewHolder(View v) {
            super(v);
        }
    }

}
