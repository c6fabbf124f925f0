/*
 * Plays one audio file at a time from a list of paths passed in the launching intent, starting at
 * the given index and stepping through the list in a loop. open() is the one path through which a
 * track starts: it releases any current player, builds a new MediaPlayer and prepares it
 * asynchronously. The prepared callback starts playback and sets the prepared flag, which enables
 * the play button. release() clears that flag, so onClick ignores play/pause until the new track
 * is ready, and onDestroy releases the last player.
 */
package com.miterix.music;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.util.AppUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hub.browser.R;
import com.miterix.browser.view.XToast;
import com.miterix.music.model.Song;

import java.io.File;
import java.util.ArrayList;

/**
 * The player of the app's audio intent (com.hub.browser.audio): plays the file at "index" of the
 * paths in "array" (plain paths or file: URIs), shows its name and album art, and has play/pause
 * and previous/next over the array. Playback ends when the screen closes.
 */
public class MusicPlayActivity extends Activity implements View.OnClickListener {

    /**
     * Paths from the intent extra; never empty once open() runs, since onCreate finishes the
     * screen first.
     */
    private ArrayList<String> paths;
    private int index;
    private MediaPlayer player;
    /**
     * Set only by the prepared callback and cleared by release(); player may be null whenever it
     * is false.
     */
    private boolean prepared;

    private ImageView art;
    private TextView name;
    private Button play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_play);
        art = findViewById(R.id.music_art);
        name = findViewById(R.id.music_name);
        play = findViewById(R.id.music_play);
        play.setOnClickListener(this);
        findViewById(R.id.music_previous).setOnClickListener(this);
        findViewById(R.id.music_next).setOnClickListener(this);
        paths = getIntent().getStringArrayListExtra("array");
        // An absent or empty list leaves nothing to play; returning here keeps open() from taking
        // a modulo by a zero size.
        if (paths == null || paths.isEmpty()) {
            XToast.showToast(R.string.music_play_error);
            finish();
            return;
        }
        // Defaults to the first entry; an out-of-range index is wrapped by open().
        open(getIntent().getIntExtra("index", 0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_play:
                // Before preparation completes, start or pause on the player would be invalid, so
                // taps are ignored.
                if (!prepared) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                    play.setText(R.string.base_play);
                } else {
                    player.start();
                    play.setText(R.string.music_pause);
                }
                break;
            case R.id.music_previous:
                open(index - 1);
                break;
            case R.id.music_next:
                open(index + 1);
                break;
        }
    }

    /**
     * Plays the entry at position, wrapping around the ends of the array.
     */
    private void open(int position) {
        // Drops the previous track's player so only one plays at a time.
        release();
        // Wraps both ways: with three paths, position -1 gives (-1 + 3) % 3 = 2 and position 3
        // gives (0 + 3) % 3 = 0.
        index = (position % paths.size() + paths.size()) % paths.size();
        // Uri.parse keeps a plain path as its path and takes the path part of a file: URI, so both
        // forms yield a filesystem path.
        File file = new File(Uri.parse(paths.get(index)).getPath());
        name.setText(file.getName());
        // Default icon, shown unless album art is found below.
        art.setImageResource(R.drawable.download_mp3_icon);
        play.setText(R.string.base_play);
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getPath());
        } catch (Exception e) {
            XToast.showToast(R.string.music_play_error);
            // A file that cannot be set as a source leaves no player, so play taps stay ignored.
            release();
            return;
        }
        Bitmap bitmap = AppUtils.INSTANCE.loadAlbumArt(new Song(file.getPath()));
        if (bitmap != null) {
            art.setImageBitmap(bitmap);
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                play.setText(R.string.music_pause);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                XToast.showToast(R.string.music_play_error);
                release();
                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player stays prepared at its end, so a later play tap starts it again from
                // the beginning.
                play.setText(R.string.base_play);
            }
        });
        // Preparation runs off the main thread; the listeners set above are in place before it can
        // report.
        player.prepareAsync();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends playback and frees the player when the screen closes.
        release();
    }
}
