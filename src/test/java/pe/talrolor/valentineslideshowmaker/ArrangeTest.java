/*
 * Robolectric tests of the arrange screen, driven through the real photo picker. Each test picks
 * photos from a three-image grid, follows the intent that Done records into a new ArrangeActivity,
 * and then checks AppState's two selection lists. setUp empties AppState.selectedItems and
 * selectedPaths before every test, because both live on the class and would otherwise carry photos
 * from one test into the next. The tests cover pick order and row numbers, drag reordering,
 * deleting down to the add-photo prompt, and the tutorial panel that shows on the first visit
 * only.
 */
package pe.talrolor.valentineslideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import images_selector.MultiImagesSelectorActivity;
import pe.talrolor.valentineslideshowmaker.activity.ArrangeActivity;
import pe.talrolor.valentineslideshowmaker.activity.HomeActivity;
import pe.talrolor.valentineslideshowmaker.activity.MainActivity;
import pe.talrolor.valentineslideshowmaker.model.ImageItem;
import pe.talrolor.valentineslideshowmaker.touch.ItemMoveListener;
import pe.talrolor.valentineslideshowmaker.touch.ItemTouchCallback;
import pe.talrolor.valentineslideshowmaker.utils.AppState;

@RunWith(RobolectricTestRunner.class)
public class ArrangeTest {

    /**
     * Paths of the red, green and blue test images. The tests expect the picker's grid to list
     * them at positions 0, 1 and 2, in this order.
     */
    String[] paths;

    @Before
    public void setUp() throws Exception {
        AppState.selectedItems.clear();
        AppState.selectedPaths.clear();
        paths = TestSupport.images(Color.RED, Color.GREEN, Color.BLUE);
    }

    /** Picks the photos at these grid positions, in this order, and opens the arrange screen. */
    ArrangeActivity pick(int... positions) throws Exception {
        MultiImagesSelectorActivity picker = Robolectric.setupActivity(MultiImagesSelectorActivity.class);
        RecyclerView grid = picker.findViewById(R.id.rcImages);
        // The grid fills asynchronously, so clicking waits until all three tiles exist.
        // findViewHolderForAdapterPosition returns null for a tile that is not laid out yet.
        TestSupport.idleUntil(() -> grid.getChildCount() == 3);
        for (int position : positions) {
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        // Robolectric only records the intent that Done starts. Building ArrangeActivity from that
        // intent runs the screen the way the app would launch it.
        picker.findViewById(R.id.btnDone).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        ArrangeActivity arrange = Robolectric.buildActivity(ArrangeActivity.class, next).setup().get();
        RecyclerView list = arrange.findViewById(R.id.dynamic_rview);
        // Waiting for one row per pick keeps the tests' later findViewHolderForAdapterPosition
        // calls from returning null.
        TestSupport.idleUntil(() -> list.getChildCount() == positions.length);
        return arrange;
    }

    static String[] order(Iterable<ImageItem> items) {
        StringBuilder names = new StringBuilder();
        // The greedy pattern drops everything up to the last "photo", so ".../photo2.jpg" becomes
        // "2.jpg" and the assertions read as bare indexes.
        for (ImageItem item : items) names.append(item.path.replaceAll(".*photo", "")).append(' ');
        return names.toString().trim().split(" ");
    }

    @Test
    public void pickedPhotosShowNumberedInPickOrderAndNextOpensMain() throws Exception {
        ArrangeActivity arrange = pick(0, 2, 1);
        // selectedPaths follows click order, not grid order: picks 0, 2, 1 give paths 0, 2, 1.
        assertEquals(Arrays.asList(paths[0], paths[2], paths[1]), AppState.selectedPaths);
        RecyclerView list = arrange.findViewById(R.id.dynamic_rview);
        for (int i = 0; i < 3; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Rows are numbered from 1 by their list position.
            assertEquals("" + (i + 1), ((TextView) row.findViewById(R.id.number)).getText().toString());
        }
        arrange.findViewById(R.id.btnNext).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(arrange).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dragFromFirstToThirdShiftsTheOthersBackInBothLists() throws Exception {
        ArrangeActivity arrange = pick(0, 1, 2);
        RecyclerView list = arrange.findViewById(R.id.dynamic_rview);
        // The drag is simulated by calling ItemTouchCallback.onMove directly, with the list's
        // adapter as its move listener. Moving position 0 to position 2 shifts the other two back
        // one place, giving the order 1, 2, 0.
        new ItemTouchCallback((ItemMoveListener) list.getAdapter())
                .onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2));
        assertEquals(Arrays.asList("1.jpg", "2.jpg", "0.jpg"), Arrays.asList(order(AppState.selectedItems)));
        // The reorder must reach selectedPaths as well as selectedItems, in the same order.
        assertEquals(Arrays.asList(paths[1], paths[2], paths[0]), AppState.selectedPaths);
    }

    @Test
    public void deletingDropsThePhotoFromBothListsAndTheLastShowsAddPhoto() throws Exception {
        ArrangeActivity arrange = pick(1, 2);
        RecyclerView list = arrange.findViewById(R.id.dynamic_rview);
        // Deleting row 0 of picks 1 and 2 leaves only photo 2 in selectedPaths.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgedelete).performClick();
        assertEquals(Arrays.asList(paths[2]), AppState.selectedPaths);
        // The list has to rebind before the remaining photo sits at adapter position 0.
        TestSupport.idleUntil(() -> list.getChildCount() == 1);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgedelete).performClick();
        assertEquals(0, AppState.selectedItems.size());
        // With no photos left, the list hides and the add-photo panel takes its place.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, arrange.findViewById(R.id.lladdPhoto).getVisibility());

        arrange.findViewById(R.id.btnNext).performClick();
        // Next starts nothing while the selection is empty.
        assertNull(shadowOf(arrange).getNextStartedActivity());
        arrange.findViewById(R.id.lladdPhoto).performClick();
        Intent picker = shadowOf(arrange).getNextStartedActivity();
        assertEquals(MultiImagesSelectorActivity.class.getName(), picker.getComponent().getClassName());
        MultiImagesSelectorActivity again = Robolectric.buildActivity(MultiImagesSelectorActivity.class, picker).setup().get();
        // The picker opened again from add-photo goes home on Back instead of returning to the
        // arrange screen.
        again.findViewById(R.id.btnBack).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialShowsOnTheFirstVisitOnlyAndBackGoesHome() throws Exception {
        ArrangeActivity first = pick(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.panel_import).getVisibility());
        // The tutorial panel stays visible on the first visit until its OK button is tapped.
        first.findViewById(R.id.ivBtnOk).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.panel_import).getVisibility());

        // The second ArrangeActivity is built without a picker intent and has no tutorial panel at
        // all. The record that the tutorial was seen therefore outlives the first activity.
        ArrangeActivity second = Robolectric.setupActivity(ArrangeActivity.class);
        assertNull(second.findViewById(R.id.panel_import));
        // Back from the arrange screen starts HomeActivity.
        second.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }
}
