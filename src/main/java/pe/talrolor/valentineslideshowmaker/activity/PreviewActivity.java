/*
 * Plays a video from the path in the "videopath" extra as soon as the screen opens, with one
 * button that toggles between pause and play. Back finishes this screen and opens HomeActivity.
 */
package pe.talrolor.valentineslideshowmaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import pe.talrolor.valentineslideshowmaker.R;

/**
 * Plays the video at the "videopath" extra. Back leads to HomeActivity.
 */
public class PreviewActivity extends AppCompatActivity implements View.OnClickListener {

    VideoView videoView;
    Button playPauseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_activity);
        videoView = findViewById(R.id.videoView);
        playPauseButton = findViewById(R.id.btnPlayPause);
        playPauseButton.setOnClickListener(this);
        videoView.setVideoPath(getIntent().getStringExtra("videopath"));
        videoView.start();
    }

    @Override
    public void onClick(View view) {
        // The player's own state picks the action, so the label names what the next tap will do:
        // Play while paused, Pause while playing.
        if (videoView.isPlaying()) {
            videoView.pause();
            playPauseButton.setText("Play");
        } else {
            videoView.start();
            playPauseButton.setText("Pause");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), HomeActivity.class));
        finish();
    }
}
