/*
 * Gets reorder and swipe events, by adapter position, from ItemTouchCallback.
 */
package pe.talrolor.valentineslideshowmaker.touch;

public interface ItemMoveListener {
    boolean onItemMoved(int fromPosition, int toPosition);

    void onItemSwiped(int position);
}
