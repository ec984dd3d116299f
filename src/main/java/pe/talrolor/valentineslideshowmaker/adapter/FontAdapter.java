/*
 * Lists font asset paths as rows whose sample text is drawn in that font, and passes the tapped
 * index to the image editor's setFont. onCreateViewHolder and onBindViewHolder only delegate to
 * createHolder and bindHolder, which do the inflating and binding.
 */
package pe.talrolor.valentineslideshowmaker.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import pe.talrolor.valentineslideshowmaker.R;
import pe.talrolor.valentineslideshowmaker.activity.ImgEditActivity;
import pe.talrolor.valentineslideshowmaker.custom.CustomTextView;

public class FontAdapter extends RecyclerView.Adapter
{
    Context context;
    ArrayList<String> fonts;
    public FontAdapter(Context c,ArrayList<String> fonts)
    {
        context=c;
        this.fonts=fonts;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FontViewHolder)holder,position);

    }

    public FontViewHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.font_custom_row, viewGroup, false);
        FontViewHolder vHolder = new FontViewHolder(view);

        return vHolder;
    }
    public void bindHolder(final FontViewHolder holder, final int position)
    {
        // Each entry in fonts is an asset path, and the typeface is loaded from assets again on
        // every bind.
        Typeface typeface=Typeface.createFromAsset(context.getAssets(),fonts.get(position));
        holder.fontText.setTypeface(typeface);
        holder.fontText.setTag(holder);
        // A new listener replaces the previous one on each bind. It captures the position given at
        // bind time, so setFont receives the row's index as of its last bind.
        holder.fontText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                ImgEditActivity.instance.setFont(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }
    public class FontViewHolder extends RecyclerView.ViewHolder
    {
        public CustomTextView fontText;
        public FontViewHolder(View view)
        {
            super(view);
            fontText=(CustomTextView)view.findViewById(R.id.txtFont);
        }
    }
}
