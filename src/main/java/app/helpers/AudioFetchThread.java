/*
 * Background worker that fetches speech audio for one word item off the UI thread. It then
 * restores the play button on the UI thread and plays the data on this thread.
 */
package app.helpers;

import android.app.Activity;

import app.helpers.speech.SpeechLoader;
import app.model.WordItem;

class AudioFetchThread extends Thread {
    final AudioPlayer player;
    final WordItem item;

    AudioFetchThread(AudioPlayer player, WordItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public void run() {
        byte[] audioData = SpeechLoader.loadAudio(this.item.getLang(), this.item.getText());
        // On success, the button is restored from the UI thread while playback runs here on the
        // worker thread. The player's context must be an Activity for the casts to succeed.
        if (audioData != null) {
            ((Activity) this.player.context).runOnUiThread(new ShowPlayerRunnable(this));
            this.player.playChunk(audioData);
            return;
        }
        ((Activity) this.player.context).runOnUiThread(new ShowPlayerRunnableAlt(this));
    }
}
