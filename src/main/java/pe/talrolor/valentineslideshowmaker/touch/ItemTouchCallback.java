/*
 * Configures ItemTouchHelper so long-press drag is always on. Under a GridLayoutManager items drag
 * in all four directions and cannot be swiped; under any other manager they drag vertically and
 * swipe sideways. Moves between holders of the same view type, and swipes, go to the
 * ItemMoveListener by adapter position. A swiped item fades as it moves. Holders that implement
 * ItemSelectionCallback are told when selection starts and ends.
 */
package pe.talrolor.valentineslideshowmaker.touch;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemMoveListener moveListener;

    public ItemTouchCallback(ItemMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Restores full opacity after onChildDraw faded the view during a swipe, so a reused view
        // does not stay translucent.
        viewHolder.itemView.setAlpha(1);
        if (viewHolder instanceof ItemSelectionCallback) {
            ((ItemSelectionCallback) viewHolder).onItemCleared();
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags, swipeFlags;
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // Grid items cannot be swiped even though isItemViewSwipeEnabled returns true, because
            // the swipe flags are zero.
            swipeFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }

        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dx, float dy, int actionState, boolean isCurrentlyActive) {

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

            // Fades with distance. For example, a 300-pixel-wide item dragged 150 pixels either
            // way gets 1 - 150/300 = 0.5, and at its full width it reaches 0.
            final float alpha = 1 - Math.abs(dx) / (float) viewHolder.itemView.getWidth();

            viewHolder.itemView.setAlpha(alpha);
            // super.onChildDraw is skipped for swipes, so the view is moved here by hand.
            viewHolder.itemView.setTranslationX(dx);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dx, dy, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        // Holders of different view types never trade places.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // The listener's boolean result is ignored; the move is always reported as done.
        moveListener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state passes no holder being selected, so only drag and swipe starts are
        // reported.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemSelectionCallback) {
                ((ItemSelectionCallback) viewHolder).onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read from the holder when the swipe completes.
        moveListener.onItemSwiped(viewHolder.getAdapterPosition());
    }
}
