/*
 * Starts the app as a phone's launcher would. It checks the Application's defaults, that the
 * manifest's launcher is HomeActivity, and that Home's start button clears old selection state
 * before the picker opens.
 */
package pe.talrolor.valentineslideshowmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import images_selector.MultiImagesSelectorActivity;
import pe.talrolor.valentineslideshowmaker.activity.HomeActivity;
import pe.talrolor.valentineslideshowmaker.utils.AppState;

/**
 * Starts the app as the launcher does: the Application, then the manifest's launcher activity.
 * The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeWhoseButtonOpensThePicker() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // A fresh install has no saved theme, so this is the default.
        assertEquals("Mix", app.getSavedTheme());
        // imageWidth is static and is taken from the display width when the Application starts.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, Application.imageWidth);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launch intent rather than being named here, so a
        // change of launcher shows up as a failure.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(HomeActivity.class, home.getClass());

        // Stale values are seeded, and each is checked as reset once the button is clicked.
        AppState.selectedPaths.add("left over");
        AppState.selectedThumbIndex = 2;
        AppState.selectedThemeIndex = 3;
        home.findViewById(R.id.btnStart).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MultiImagesSelectorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, AppState.selectedPaths.size());
        assertEquals(0, AppState.selectedThumbIndex);
        assertEquals(0, AppState.selectedThemeIndex);
    }
}
