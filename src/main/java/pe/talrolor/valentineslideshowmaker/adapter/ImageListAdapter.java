/*
 * Renders the chosen photos as square, numbered cells with edit and delete buttons and a
 * long-press drag start. RecyclerView reaches createHolder and bindHolder through the overridden
 * create and bind methods. Drag and swipe events arrive through the ItemMoveListener methods,
 * which change the shared lists before notifying the view. The edit button stores the row index in
 * AppState.selectedPosition before asking ArrangeActivity to open the editor, so the index is
 * already set when the editor opens.
 */
package pe.talrolor.valentineslideshowmaker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.MediaStoreSignature;

import java.io.File;
import java.util.Collections;

import pe.talrolor.valentineslideshowmaker.R;
import pe.talrolor.valentineslideshowmaker.activity.ArrangeActivity;
import pe.talrolor.valentineslideshowmaker.custom.CustomTextView;
import pe.talrolor.valentineslideshowmaker.touch.DragStartListener;
import pe.talrolor.valentineslideshowmaker.touch.ItemMoveListener;
import pe.talrolor.valentineslideshowmaker.touch.ItemSelectionCallback;
import pe.talrolor.valentineslideshowmaker.model.ImageItem;
import pe.talrolor.valentineslideshowmaker.utils.AppState;

/**
 * Backs the arrange screen. Count and order come from the shared AppState.selectedItems, and drag,
 * swipe and delete keep AppState.selectedPaths at the same indexes.
 */
public class ImageListAdapter extends RecyclerView.Adapter implements ItemMoveListener
{
    private Context context;
    /**
     * Receives the holder on a long press so that a drag can start; it is supplied by whoever
     * creates the adapter.
     */
    private final DragStartListener dragListener;

    public ImageListAdapter(Context c,DragStartListener dragListener)
    {
        context=c;
        this.dragListener = dragListener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        return createHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageViewHolder)holder,position);
    }

    @Override
    public int getItemCount()
    {
        return AppState.selectedItems.size();
    }

    public ImageViewHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext() ).inflate(R.layout.row_custom_image, viewGroup, false);
        ImageViewHolder vHolder = new ImageViewHolder(view);
        return vHolder;
    }

    /**
     * Removes the swiped index from both shared lists so they stay aligned, then reports a single
     * removal to the view.
     */
    @Override
    public void onItemSwiped(int pos) {
        AppState.selectedItems.remove(pos);
        AppState.selectedPaths.remove(pos);
        notifyItemRemoved(pos);
    }

    // moves the item one step at a time so both lists keep the same order
    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // Example: moving from 1 to 3 swaps (1,2) and then (2,3). The item lands at 3, and the two
        // items that were after it shift back to 1 and 2. The other loop does the same downward.
        // Returning true reports the move as done.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(AppState.selectedItems, i, i + 1);
                Collections.swap(AppState.selectedPaths, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(AppState.selectedItems, i, i - 1);
                Collections.swap(AppState.selectedPaths, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public void bindHolder( final ImageViewHolder holder, int position)
    {
        final ImageItem item=AppState.selectedItems.get(position);
        // Labels are one-based: position 0 shows "1".
        holder.numberLabel.setText(""+(position+1));

        // Three cells fit across the screen width; a 1080 px wide screen gives 360 px square
        // cells.
        int dimension = AppState.getScreenWidth(context)/3;
        Log.d("Width",""+dimension);

        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(dimension,dimension);
        // Glide center-crops and scales the image to that square. The signature uses the file's
        // last-modified time, so a changed file gets a new cache key, and a missing file gives 0.
        // The placeholder shows while loading, and the error image shows if loading fails.
        RequestOptions options=new RequestOptions().centerCrop().override(dimension,dimension).signature(new MediaStoreSignature("",new File(item.path).lastModified(),0)).placeholder(R.drawable.default_image).error(R.drawable.error);
        Glide.with(context).load(item.path).apply(options).into(holder.thumbnail);
        holder.cell.setLayoutParams(params);

        holder.editButton.setTag(holder);
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getPosition is read at click time rather than captured at bind time, so the
                // index reflects earlier moves and removals.
                AppState.selectedPosition=holder.getPosition();
                ArrangeActivity.instance.openImageEditor();
            }
        });


        holder.deleteButton.setTag(holder);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The holder's current position is removed from both lists in the same way as a
                // swipe, keeping their indexes matched.
                int pos=holder.getPosition();
                AppState.selectedItems.remove(pos);
                AppState.selectedPaths.remove(pos);
                Log.d("selected image Size",""+AppState.selectedItems.size());
                notifyItemRemoved(pos);
                // When the list is emptied, control goes back to the activity through
                // showAddPhoto.
                if(AppState.selectedItems.size()<=0) ArrangeActivity.instance.showAddPhoto();
            }
        });

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Toast.makeText(context,"Long press to change position",Toast.LENGTH_SHORT).show();
            }
        });
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v)
            {
                // Hands this holder to the drag listener; returning false leaves the long click
                // unconsumed.
                dragListener.onStartDrag(holder);
                return false;
            }
        });

    }

    /**
     * The holder finds all its views once in the constructor and forces the drag handle, trim
     * layout and container to be visible. As ItemSelectionCallback, it shades the row light gray
     * while selected and resets the background to color 0 (transparent) when cleared.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder implements ItemSelectionCallback
    {
        public FrameLayout cell,trimLayout,container,viewLayout;
        public ImageView thumbnail;
        CustomTextView numberLabel;
        FrameLayout dragHandle;
        Button deleteButton,editButton;

        public ImageViewHolder(View v)
        {
            super(v);
            cell=(FrameLayout)v.findViewById(R.id.flGridRowCell);
            dragHandle=(FrameLayout)v.findViewById(R.id.drag);
            dragHandle.setVisibility(View.VISIBLE);
            thumbnail=(ImageView)v.findViewById(R.id.thumbnail);

            numberLabel=(CustomTextView)v.findViewById(R.id.number);
            deleteButton=(Button)v.findViewById(R.id.imgedelete);

            editButton=(Button)v.findViewById(R.id.imgedit);

            trimLayout=(FrameLayout)v.findViewById(R.id.fl_tmanager);
            trimLayout.setVisibility(View.VISIBLE);
            container=(FrameLayout)v.findViewById(R.id.flcontainer);
            container.setVisibility(View.VISIBLE);
            viewLayout=(FrameLayout)v.findViewById(R.id.fl_view);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemCleared() {
            itemView.setBackgroundColor(0);
        }
    }

}
