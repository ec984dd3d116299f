/*
 * Shows one thumbnail per GPUImage filter, each made by running the same source bitmap through
 * that filter, and reports taps to the image editor. All rows share one GPUImage instance.
 * onBindViewHolder therefore sets its filter, then its image, and reads the result before the next
 * bind reuses it. The tap listener is set once per holder in onCreateViewHolder, with the adapter
 * itself as listener. The holder is found again through the container's tag, which is set at bind
 * time.
 */
package pe.talrolor.valentineslideshowmaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import pe.talrolor.valentineslideshowmaker.R;
import pe.talrolor.valentineslideshowmaker.activity.ImgEditActivity;
import pe.talrolor.valentineslideshowmaker.utils.AppState;

public class FilterThumbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{
    Context context;
    ArrayList<GPUImageFilter> filters;
    /**
     * Shared renderer whose filter and image are replaced on every bind, so it only holds the last
     * bound row's state.
     */
    GPUImage gpuImage;
    Bitmap sourceBitmap;
    public FilterThumbAdapter(Context c,ArrayList<GPUImageFilter> filters,Bitmap sourceBitmap)
    {
        context=c;
        this.sourceBitmap=sourceBitmap;
        this.filters=filters;
        gpuImage=new GPUImage (c);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rHolder, final int position)
    {

        FilterViewHolder fHolder = (FilterViewHolder)rHolder;
        gpuImage.setFilter(filters.get(position));
        gpuImage.setImage(sourceBitmap);
        // The cell is a fixed square of 95 dp, converted to pixels for the layout params.
        int dimension = AppState.dpToPx(95);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dimension, dimension);
        fHolder.container.setLayoutParams(params);
        // A new filtered bitmap is rendered on each bind, including rebinds after scrolling; no
        // result is kept between binds.
        fHolder.thumbnail.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
        fHolder.container.setTag(fHolder);

        fHolder.thumbnail.setTag(fHolder);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.flGridRowCell)
        {
            // The tag was set in onBindViewHolder; getAdapterPosition gives the row's current
            // index into filters, and selectFilter receives that index.
            FilterViewHolder holder=(FilterViewHolder)v.getTag();
            ImgEditActivity.instance.selectFilter(holder.getAdapterPosition());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.thumb_custom_row, viewGroup, false);
        FilterViewHolder vHolder = new FilterViewHolder(view);
        vHolder.container=(FrameLayout)view.findViewById(R.id.flGridRowCell);
        vHolder.container.setOnClickListener(this);
        vHolder.thumbnail=(ImageView)view.findViewById(R.id.mcThummb);
        return vHolder;
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder
    {
        ImageView thumbnail;
        FrameLayout container;
        public FilterViewHolder(View v)
        {
            super(v);
        }
    }
}
