/*
 * Shows every theme as a square thumbnail and switches the movie theme when a different one is
 * tapped. The highlighted row is the one equal to app.defaultTheme. A tap does the following in
 * order: clears the ImgSrv running flag, deletes the old theme's files on a background thread,
 * clears the selected images, saves the new theme, restarts ImgSrv with it, and asks MainActivity
 * to start movie creation. Clicks reach the adapter itself, which finds the holder through the tag
 * each cell gets at bind time.
 */
package pe.talrolor.valentineslideshowmaker.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;

import pe.talrolor.valentineslideshowmaker.Application;
import pe.talrolor.valentineslideshowmaker.R;
import pe.talrolor.valentineslideshowmaker.activity.MainActivity;
import pe.talrolor.valentineslideshowmaker.srvc.ImgSrv;
import pe.talrolor.valentineslideshowmaker.themes.ThemeType;
import pe.talrolor.valentineslideshowmaker.utils.AppState;
import pe.talrolor.valentineslideshowmaker.utils.FileUtils;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
	private Application app = Application.getInstance();
	Context context;
	private ArrayList<ThemeType> themes;

	public ThemeAdapter(Context c) {
		context = c;
		// The list follows the enum's declaration order, so a row's position matches its theme's
		// ordinal.
		themes = new ArrayList<ThemeType>(Arrays.asList(ThemeType.values()));
	}

	@Override
	public int getItemCount() {
		return themes.size();
	}

	/**
	 * Deletes the named theme's files on a new thread so the click handler does not wait for the
	 * file work.
	 */
	private void runInBackground(final String themeName) {
		new Thread() {
			@Override
			public void run() {
				FileUtils.removeThemeFiles(themeName);
			}
		}.start();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder rvHolder, final int position) {

		final ThemeType theme = themes.get(position);
		ThemeViewHolder holder = (ThemeViewHolder) rvHolder;
		Glide.with(this.context).load(theme.getThumbRes()).into(holder.thumbnail);

		// The highlight comes from comparing with app.defaultTheme, not from
		// AppState.selectedThemeIndex.
		if (themes.get(position) == app.defaultTheme)
			holder.cell.setBackgroundColor(Color.parseColor("#c97311"));
		else
			holder.cell.setBackgroundColor(Color.parseColor("#6b6363"));

		holder.cell.setTag(holder);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.flGridRowCell) {
			ThemeViewHolder holder = (ThemeViewHolder) v.getTag();
			int pos = holder.getAdapterPosition();
			Log.d("Theme", "" + themes.get(pos));
			Log.d("Selected Theme", "" + this.app.defaultTheme);
			// Tapping the theme already in use does nothing.
			if (themes.get(pos) != app.defaultTheme) {
				ImgSrv.running = false;
				runInBackground(app.defaultTheme.toString());
				app.selectedImages.clear();
				Log.d("current Theme", "" + app.getSavedTheme());
				// set new theme
				app.defaultTheme = themes.get(pos);
				// create movie service with new theme
				app.saveTheme(app.defaultTheme.toString());
				Intent mIntent = new Intent(app, ImgSrv.class);
				// The extra carries the saved theme name read back from app, which was just
				// written with the new theme.
				mIntent.putExtra("selected_theme", app.getSavedTheme());
				ImgSrv.running = true;
				this.app.startService(mIntent);
				// Refreshing the old index only repaints the previous highlight if
				// selectedThemeIndex still points at the row of the previous default theme. The
				// second refresh repaints the newly chosen row.
				notifyItemChanged(AppState.selectedThemeIndex);
				AppState.selectedThemeIndex = pos;
				// update Theme thumb
				notifyItemChanged(AppState.selectedThemeIndex);
				MainActivity.instance.startMovieCreation();
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(context).inflate(R.layout.thumb_custom_row, viewGroup, false);
		ThemeViewHolder vHolder = new ThemeViewHolder(view);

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

	public static class ThemeViewHolder extends RecyclerView.ViewHolder {
		ImageView thumbnail;
		FrameLayout cell;

		public ThemeViewHolder(View v) {
			super(v);
		}
	}

}
