/*
 * Plays a help video for the screen, streaming it through a VideoTask and showing download
 * progress before playback. At creation the views are bound, the VideoView is sized and given
 * completion and error handlers, and the activity starts observing a HelpViewModel whose first
 * available video item sets the title and is handed to the loader. Pressing play runs the loader
 * on the app task executor with videoCallback. That callback moves the screen from controls shown,
 * to loading with a percentage, to playback, and back to controls when the video ends or fails.
 */
package com.fenlavo.common.view.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.imagepicker.CollectionUtils;
import app.imagepicker.HtmlUtils;
import app.ui.activity.CheckerBaseActivity;
import app.util.Animations;
import app.util.ColorResources;
import app.util.ViewUtils;
import app.video.VideoInfo;
import app.video.VideoTask;

import callback.ResultCallback;

import com.fenlavo.common.view.viewmodel.HelpViewModel;

import core.App;

import java.util.List;

import resources.BillingIds;
import resources.BillingLayouts;
import resources.ColorIds;
import resources.DrawableIds;

public class HelpActivity extends CheckerBaseActivity implements View.OnClickListener {

    /**
     * Holds the video selected by observeVideo and reports to videoCallback; onDestroy detaches
     * the callback from it.
     */
    protected final VideoTask videoLoader = new VideoTask();

    protected TextView titleView;
    protected Button playButton;
    protected FrameLayout videoContainer;
    protected VideoView videoView;
    protected ProgressBar progressBar;
    protected TextView progressText;

    /**
     * Drives the UI state: onLoading hides the controls and shows the spinner, onProgress updates
     * the percentage label, onReady hands the resulting path to playVideo, and onError restores
     * the controls.
     */
    protected final ResultCallback<String> videoCallback = new ResultCallback<String>() {
        @Override
        public void onUnavailable() {
            // Only shows the error; unlike onError it does not change the loading or controls
            // state.
            showError(new Exception("Video is temporary unavailable"));
        }

        @Override
        public void onError(Throwable e) {
            setLoading(false);
            setControlsVisible(true);
            showError(e);
        }

        @Override
        public void onProgress(long total, long progress) {
            // Skips updates while the total size is unknown or zero, which also avoids dividing by
            // zero.
            if (total > 0) {
                // For example, progress 50 of total 200 gives 50 * 100 / 200 = 25.0, formatted as
                // "25.00%".
                final double percent = (double) (progress * 100L) / total;
                final String progressLabel = String.format("%.2f%s", percent, "%");
                // The label is set through runOnUiThread, so progress may be reported from any
                // thread.
                runOnUiThread(() -> setProgressText(progressLabel));
            }
        }

        @Override
        public void onLoading() {
            setLoading(true);
            setControlsVisible(false);
        }

        @Override
        public void onReady(String value) {
            setLoading(false);
            playVideo(value);
        }

        private void setProgressText(String text) {
            HelpActivity.this.progressText.setText(text);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BillingLayouts.helpLayout);
        bindViews();
        setupVideoPlayer();
        observeVideo();
        setControlsVisible(true);
        setLoading(false);
    }

    @Override
    protected void observeViewModel() {
    }

    @Override
    protected void onDestroy() {
        // Detaches the callback so the loader no longer reports into this destroyed activity.
        videoLoader.removeListener(videoCallback);
        super.onDestroy();
    }

    protected void stopPlayback() {
        videoView.stopPlayback();
        setControlsVisible(true);
        setLoading(false);
    }

    protected void playVideo(String videoPath) {
        try {
            // A null or empty path does nothing, so the spinner stays as onReady left it.
            if (TextUtils.isEmpty(videoPath)) {
                return;
            }
            videoView.requestFocus();
            Uri video = Uri.parse(videoPath);
            videoView.setVideoURI(video);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    setLoading(false);
                    // Playback starts only once the media is prepared, and the spinner is hidden
                    // at the same moment.
                    videoView.start();
                }
            });
        } catch (Throwable ignored) {
        }
    }

    protected void observeVideo() {
        HelpViewModel viewModel = new ViewModelProvider(HelpActivity.this).get(HelpViewModel.class);
        // Registering the view model as a lifecycle observer lets its annotated lifecycle hooks
        // run with this activity.
        getLifecycle().addObserver(viewModel);
        viewModel.getVideos().observe(this, new Observer<List<VideoInfo.VideoItem>>() {
            @Override
            public void onChanged(List<VideoInfo.VideoItem> videoInfo) {
                // Only the first available item is used; the title is rendered from its label as
                // HTML.
                VideoInfo.VideoItem item = CollectionUtils.firstAvailable(videoInfo);
                if (item != null) {
                    HtmlUtils.setHtml(titleView, item.getLabel().toString());
                    videoLoader.setVideo(getApplicationContext(), item);
                } else {
                    // With no usable item, the error path runs, which also hides the spinner and
                    // shows the controls again.
                    videoCallback.onError(new Exception("Video is temporary unavailable"));
                }
            }
        });
    }

    protected void setupVideoPlayer() {
        adjustVideoLayout();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When the video ends, the controls and the black background come back.
                stopPlayback();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // On an IO error the loader's video file is removed. Returning false leaves the
                // player's default error handling in place.
                if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                    videoLoader.deleteVideoFile(getApplicationContext());
                }
                return false;
            }
        });
    }

    protected void adjustVideoLayout() {
        final int statusBarHeight = ViewUtils.getStatusBarHeight();
        final int[] displayWidthHeight = ViewUtils.getScreenSize(App.getInstance().getContext());
        final Drawable backgroundDrawable = ContextCompat.getDrawable(this, DrawableIds.background);
        final float backgroundWidth = backgroundDrawable.getIntrinsicWidth();
        final float backgroundHeight = backgroundDrawable.getIntrinsicHeight();

        // Size the container to the background drawable's aspect ratio and scale its padding with it
        final ViewGroup.MarginLayoutParams videoLayoutParams = (ViewGroup.MarginLayoutParams) videoContainer.getLayoutParams();
        // Example: a 1920 px screen with a 60 px status bar gives a height of 1800. A 600x900
        // background then gives a width of 1200, side padding of 1200 * 30 / 600 = 60, top padding
        // of 120 and bottom padding of 144. The padding constants are in the drawable's intrinsic
        // units.
        videoLayoutParams.height = (displayWidthHeight[1] - statusBarHeight * 2);
        videoLayoutParams.width = (int) (videoLayoutParams.height * (backgroundWidth / backgroundHeight));
        videoContainer.setPadding(
                (int) (0 + videoLayoutParams.width * 30.0f / backgroundWidth),
                (int) (0 + videoLayoutParams.height * 60.0f / backgroundHeight),
                (int) (0 + videoLayoutParams.width * 30.0f / backgroundWidth),
                (int) (0 + videoLayoutParams.height * 72.0f / backgroundHeight));
    }

    protected void bindViews() {
        titleView = findViewById(BillingIds.titleView);
        videoContainer = findViewById(BillingIds.videoContainer);
        videoView = findViewById(BillingIds.videoView);
        playButton = findViewById(BillingIds.playButton);
        playButton.setOnClickListener(this);
        progressBar = findViewById(BillingIds.progressBar);
        final Drawable progressDrawable = progressBar.getIndeterminateDrawable();
        // Tints the indeterminate spinner with the accent colour.
        progressDrawable.setColorFilter(ColorResources.getColor(ColorIds.accent), PorterDuff.Mode.MULTIPLY);
        progressText = findViewById(BillingIds.progressText);
        ImageButton closeButton = findViewById(BillingIds.closeButton);
        closeButton.setOnClickListener(this);
    }

    protected void setControlsVisible(boolean isVisible) {
        ViewUtils.setVisible(titleView, isVisible);
        ViewUtils.setVisible(playButton, isVisible);
        // While the controls are shown, a black background covers the video surface; it is cleared
        // during playback so the video is visible.
        videoView.setBackgroundColor(isVisible ? Color.BLACK : Color.TRANSPARENT);
    }

    protected void setLoading(boolean isVisible) {
        if (isVisible) {
            Animations.fadeIn(progressText);
            Animations.fadeIn(progressBar);
        } else {
            Animations.fadeOut(progressText);
            Animations.fadeOut(progressBar);
        }
    }

    protected void startVideoLoad() {
        // Progress and the result come back through videoCallback, starting with onLoading.
        App.getComponent().getTaskExecutor().loadVideo(videoLoader, videoCallback);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == BillingIds.playButton) {
            startVideoLoad();
        } else if (v.getId() == BillingIds.closeButton) {
            finish();
        }
    }

}
