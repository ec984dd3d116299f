/*
 * Lets a view holder react when touch selection starts and ends.
 */
package pe.talrolor.valentineslideshowmaker.touch;

public interface ItemSelectionCallback {
    void onItemSelected();

    void onItemCleared();
}
