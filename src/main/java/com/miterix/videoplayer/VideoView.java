/*
 * A video player view that plays a VideoInfo's uri with MediaPlayer on a SurfaceView and drives
 * its own title and control bars. play() resets the view, builds a player and prepares it
 * asynchronously. onPrepared then sizes the seek bar in milliseconds and either starts playback
 * or, when the host has paused the view, defers it to resume(). While the video plays, a runnable
 * reposts itself on the view's handler to refresh the position text and seek bar. The surface and
 * the player can appear in either order, so each is attached to the other when it arrives, and
 * reset() tears the current video down.
 */
package com.miterix.videoplayer;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miterix.videoplayer.bean.VideoInfo;
import com.miterix.videoplayer.listener.VideoControlListener;
import com.miterix.videoplayer.view.VideoBehaviorView;

import java.util.Locale;

/**
 * The video player: plays a VideoInfo's uri with MediaPlayer on a surface, with a title bar
 * (back, title) and a bottom bar (play/pause, position, seek bar, duration, full screen). A
 * horizontal drag seeks; brightness and volume drags are handled by VideoBehaviorView.
 */
public class VideoView extends VideoBehaviorView implements SurfaceHolder.Callback, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * Refresh period for the position text and seek bar while playing.
     */
    private static final long PROGRESS_INTERVAL_MS = 500;

    /**
     * Null before the first play() and after reset(); read only while prepared is true, which
     * onPrepared sets and reset() and onError clear.
     */
    private MediaPlayer player;
    /**
     * Kept so a player created after the surface exists can be attached to it.
     */
    private SurfaceHolder surfaceHolder;
    private boolean prepared;
    /**
     * Whether pause() stopped a playing video, so resume() plays it again.
     */
    private boolean playOnResume;
    /**
     * Whether the view is paused, so a video that finishes preparing waits for resume().
     */
    private boolean paused;
    private VideoControlListener controlListener;

    private View loadingView;
    private TextView errorView;
    private TextView titleView;
    private ImageView playButton;
    private ImageView fullScreenButton;
    private TextView positionView;
    private TextView durationView;
    private SeekBar seekBar;

    /**
     * Refreshes once per run and reposts itself only while the video plays, so it stops by itself
     * after a pause or completion; start() posts it afresh.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (prepared && player.isPlaying()) {
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public VideoView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_view, this);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.video_surface);
        // The holder's callbacks hand the surface to the player as it is created and destroyed.
        surfaceView.getHolder().addCallback(this);
        loadingView = findViewById(R.id.video_loading);
        errorView = (TextView) findViewById(R.id.video_error_info);
        titleView = (TextView) findViewById(R.id.video_title);
        playButton = (ImageView) findViewById(R.id.player_pause);
        fullScreenButton = (ImageView) findViewById(R.id.video_full_screen);
        positionView = (TextView) findViewById(R.id.player_progress);
        durationView = (TextView) findViewById(R.id.player_duration);
        seekBar = (SeekBar) findViewById(R.id.player_seek_bar);
        findViewById(R.id.video_back).setOnClickListener(this);
        playButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Optional; without it onClick still toggles play and pause but reports nothing.
     */
    public void setOnVideoControlListener(VideoControlListener listener) {
        controlListener = listener;
    }

    /**
     * Opens the video and starts playing it once it is prepared.
     */
    public void play(VideoInfo videoInfo) {
        // Clears any previous video and its pending progress updates; the paused flag is kept, so
        // a video opened while paused waits for resume().
        reset();
        titleView.setText(videoInfo.title);
        loadingView.setVisibility(VISIBLE);
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // If the surface does not exist yet, surfaceCreated attaches it later.
        if (surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
        try {
            player.setDataSource(getContext(), Uri.parse(videoInfo.videoUri));
            player.prepareAsync();
        } catch (Exception e) {
            // A bad uri or unreadable source shows the error text; prepared stays false, so the
            // controls do nothing.
            showError();
        }
    }

    public void pause() {
        paused = true;
        // Remembers only a video that was actually playing, so resume() does not start one the
        // user had paused.
        playOnResume = prepared && player.isPlaying();
        if (playOnResume) {
            player.pause();
            playButton.setImageResource(R.drawable.ic_video_play);
        }
    }

    public void resume() {
        paused = false;
        // prepared is checked too, as an error in between clears it without clearing playOnResume.
        if (playOnResume && prepared) {
            start();
        }
        playOnResume = false;
    }

    /**
     * Stops and drops the current video, leaving an empty player.
     */
    public void reset() {
        removeCallbacks(progressUpdater);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        playOnResume = false;
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        // The title is cleared here and set again by play() right after reset().
        titleView.setText(null);
        playButton.setImageResource(R.drawable.ic_video_play);
        seekBar.setProgress(0);
        // A zero max keeps the seek bar empty until onPrepared sets it to the duration.
        seekBar.setMax(0);
        positionView.setText(formatTime(0));
        durationView.setText(formatTime(0));
    }

    public void release() {
        reset();
    }

    /**
     * Shows the full screen control that leads to the other orientation.
     */
    public void onOrientationChanged(int requestedOrientation) {
        // In landscape the button offers portrait, otherwise landscape.
        fullScreenButton.setImageResource(requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? R.drawable.ic_portrait_icon : R.drawable.ic_landscap_icone);
    }

    private void start() {
        player.start();
        playButton.setImageResource(R.drawable.ic_video_pause);
        // Removing before posting keeps a single updater chain, so repeated starts do not stack
        // refreshes.
        removeCallbacks(progressUpdater);
        post(progressUpdater);
    }

    private void showError() {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
    }

    private void updateProgress() {
        // Before preparation, or after an error, the player's position is not read.
        if (!prepared) {
            return;
        }
        int position = player.getCurrentPosition();
        // Progress is in milliseconds, the unit onPrepared set the max in.
        seekBar.setProgress(position);
        positionView.setText(formatTime(position));
    }

    private static String formatTime(int millis) {
        // Truncates to whole seconds: 125999 ms gives 125 s, shown as 02:05; minutes are not
        // capped at 59, so 3725000 ms shows 62:05.
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The play/pause toggle works even without a listener; a listener then hears about every
        // click, this one included.
        if (id == R.id.player_pause) {
            if (prepared) {
                if (player.isPlaying()) {
                    player.pause();
                    playButton.setImageResource(R.drawable.ic_video_play);
                } else {
                    start();
                }
            }
        }
        if (controlListener == null) {
            return;
        }
        // Back and full screen get their own callback in addition to onControlAction, which every
        // clicked control reports.
        if (id == R.id.video_back) {
            controlListener.onBack();
        } else if (id == R.id.video_full_screen) {
            controlListener.onSwitchOrientation();
        }
        controlListener.onControlAction(id);
    }

    /**
     * A horizontal drag: seek is how far back the drag goes, in milliseconds.
     */
    @Override
    protected void onSeekChanged(int seek) {
        if (!prepared) {
            return;
        }
        // Clamped to 0..duration: at 10000 ms a seek of 3000 goes to 7000, and a negative seek
        // near the end stops at the duration.
        int position = Math.max(0, Math.min(player.getDuration(), player.getCurrentPosition() - seek));
        player.seekTo(position);
        updateProgress();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        loadingView.setVisibility(GONE);
        seekBar.setMax(mp.getDuration());
        durationView.setText(formatTime(mp.getDuration()));
        // A host that paused the view before preparation finished gets playback on resume()
        // instead of now.
        if (paused) {
            playOnResume = true;
        } else {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Stops the updater, then one last refresh shows the final position.
        removeCallbacks(progressUpdater);
        playButton.setImageResource(R.drawable.ic_video_play);
        updateProgress();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        removeCallbacks(progressUpdater);
        showError();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the updater's setProgress calls also land here with fromUser false
        // and must not seek.
        if (fromUser && prepared) {
            player.seekTo(progress);
            positionView.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the new surface to a player created before it existed.
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            // Detaches the player from the surface that is going away.
            player.setDisplay(null);
        }
    }
}
