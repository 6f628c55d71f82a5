/*
 * Sets up the video screen: a cancelable buffering dialog, the video view and its controls. Each
 * is wired to a small listener that holds this activity and works through its package-private
 * fields and methods. The listeners and the VideoBufferTask kept in bufferTask handle buffering
 * progress and the start; bufferPercent and started steer them. showControls and hideControls fade
 * the controls in and out, and scheduleHide arms a one-shot Timer whose task hides them on the UI
 * thread. onDestroy cancels that timer, ends the buffer task and stops playback.
 */
package com.cyvotia.app488826.activity;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Timer;

import com.cyvotia.app488826.R;

/**
 * Plays the video at the "url" extra behind a "Buffering..." dialog, starting once enough is
 * buffered. The controls (back, play/pause, seek) show on a touch and hide again after a while.
 */
public class VideoViewActivityNew extends BaseActivity {
    VideoView videoView;
    ImageView playButton;
    /**
     * Tracks whether the controls are shown, so repeated show or hide calls start no second
     * animation.
     */
    boolean controlsVisible = false;
    boolean started = false;
    /**
     * Playback waits while no more than this share of the stream (in percent) is buffered; 0
     * starts at once.
     */
    float bufferPercent = 10F;
    VideoBufferTask bufferTask;
    /**
     * Whole-number percent text for the dialog; for example, 12.6 is shown as "13".
     */
    final NumberFormat percentFormat = new DecimalFormat("0");
    private View controls;
    /**
     * Null whenever no hide is pending. Each scheduleHide makes a fresh Timer because a cancelled
     * Timer cannot accept new tasks.
     */
    private Timer hideTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_view);

        ProgressDialog dialog = new ProgressDialog(this);
        // Starts at 0%, formatted the same way as later updates.
        dialog.setMessage("Buffering... " + percentFormat.format(0) + "%");
        dialog.setOnCancelListener(new VideoCancelListener(this));
        dialog.show();

        videoView = (VideoView) findViewById(R.id.video_view);
        controls = findViewById(R.id.video_controls);
        playButton = (ImageView) findViewById(R.id.video_play);
        SeekBar seekBar = (SeekBar) findViewById(R.id.video_seekbar);

        playButton.setOnClickListener(new PlayPauseClickListener(this));
        findViewById(R.id.video_back).setOnClickListener(new VideoBackClickListener(this));
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        videoView.setOnTouchListener(new VideoTouchListener(this));
        videoView.setOnPreparedListener(new VideoPreparedListener(this, seekBar, dialog));
        videoView.setOnErrorListener(new VideoErrorListener(this, dialog));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        // All listeners are attached before the URI is set, because setting it starts opening the
        // stream.
        videoView.setVideoURI(Uri.parse(getIntent().getExtras().getString("url")));
    }

    @Override
    protected void onDestroy() {
        // Cancelled first, so a pending hide cannot run against a destroyed activity.
        cancelHide();
        if (bufferTask != null) {
            // Ended before playback stops, so the buffer task does not outlive the activity.
            bufferTask.terminate();
        }
        videoView.stopPlayback();
        super.onDestroy();
    }

    // From here on buffer reports only update the dialog text.
    final void onBufferingDone() {
        started = true;
    }

    // The controls stay laid out while hidden (invisible), so their show animation is drawn and
    // ViewShowAnimationListener makes them visible as it starts.
    final void showControls() {
        if (!controlsVisible) {
            controlsVisible = true;
            Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            fadeIn.setAnimationListener(new ViewShowAnimationListener(this, controls));
            controls.startAnimation(fadeIn);
        }
    }

    final void hideControls() {
        if (controlsVisible) {
            controlsVisible = false;
            controls.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
            // Set just after the fade-out starts; the view is still drawn while its animation
            // runs, so the fade stays visible.
            controls.setVisibility(View.INVISIBLE);
        }
    }

    // The controls hide three seconds after the last touch.
    final void scheduleHide() {
        cancelHide();
        hideTimer = new Timer();
        // The byte argument only selects HideControlsTask's non-private constructor.
        hideTimer.schedule(new HideControlsTask(this, (byte) 0), 3000);
    }

    final void cancelHide() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }
}
