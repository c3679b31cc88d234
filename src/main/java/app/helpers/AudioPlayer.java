package app.helpers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import app.model.WordItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Singleton that plays loaded speech clips, queuing extra chunks to play on completion.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener {
    private static AudioPlayer instance;
    Context context;
    ImageButton playButton;
    ProgressBar progressBar;
    private boolean volumeAdjusted = false;
    private MediaPlayer mediaPlayer;
    private ArrayList<byte[]> chunks;

    private AudioPlayer(Context context) {
        this.context = context;
        chunks = new ArrayList<>();
    }

    /**
     * Not synchronized; the first context is kept for the life of the process.
     */
    public static AudioPlayer getInstance(Context context) {
        if (instance == null)
            instance = new AudioPlayer(context);
        return instance;
    }

    private void clearChunks() {
        chunks.clear();
    }

    private void resetPlayer() {
        stopPlayback();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
    }

    /**
     * Swaps the spinner in for the button and restores any previous pair before fetching.
     */
    public void playAudio(WordItem item, ImageButton button, ProgressBar progress) {
        try {
            // Resets the previous item's controls so only one spinner shows at a time.
            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            button.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

            playButton = button;
            progressBar = progress;

            // Stops current audio and drops queued chunks before the new fetch starts.
            stopPlayback();

            new AudioFetchThread(this, item).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized with the other player methods: fetch threads play chunks while the UI thread
     * stops playback, and only one of them may use the shared player at a time.
     */
    public synchronized void playChunk(byte[] chunk) {
        // Shows the volume bar once per instance without changing the level.
        if (!volumeAdjusted) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null)
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
            volumeAdjusted = true;
        }

        try {
            // Each chunk goes to a new cache file, deleted once the player has it.
            File tempFile = File.createTempFile("morella", "mp3", this.context.getCacheDir());
            tempFile.deleteOnExit();

            try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                fos.write(chunk);
            }

            // A fresh MediaPlayer is needed per chunk; reset also clears any queued chunks, except
            // when onCompletion has already released the finished player.
            resetPlayer();

            // The player keeps its own copy of the descriptor, so the stream and file can go.
            try (FileInputStream fis = new FileInputStream(tempFile)) {
                this.mediaPlayer.setDataSource(fis.getFD());
            }
            tempFile.delete();
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean isPlaying() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
    }

    public synchronized void stopPlayback() {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.stop();
            }
            this.mediaPlayer.release();
            this.mediaPlayer = null;

            // Chunks are cleared only when a player existed.
            clearChunks();
        }
    }

    public synchronized void addChunk(byte[] chunk) {
        chunks.add(chunk);
    }

    @Override
    public synchronized void onCompletion(MediaPlayer mp) {
        if (chunks.size() > 0) {
            byte[] chunk = chunks.get(0);
            chunks.remove(0);
            // Released here so that resetPlayer finds no player and keeps the rest of the queue.
            mp.release();
            this.mediaPlayer = null;
            playChunk(chunk);
        }
    }
}
