package pe.talrolor.valentineslideshowmaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import images_selector.MultiImagesSelectorActivity;
import pe.talrolor.valentineslideshowmaker.R;
import pe.talrolor.valentineslideshowmaker.utils.AppState;

/**
 * The launcher screen. Its button starts a new slideshow in the photo picker.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        findViewById(R.id.btnStart).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A new slideshow starts with no photos selected, and the first theme and frame marked.
        AppState.selectedItems.clear();
        AppState.selectedPaths.clear();
        AppState.selectedThumbIndex = 0;
        AppState.selectedThemeIndex = 0;
        startActivity(new Intent(getApplicationContext(), MultiImagesSelectorActivity.class));
        finish();
    }
}
