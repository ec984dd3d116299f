/*
 * Lets a list item ask its host to begin dragging it.
 */
package pe.talrolor.valentineslideshowmaker.touch;

import android.support.v7.widget.RecyclerView;

public interface DragStartListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
