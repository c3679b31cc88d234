package base.suvorov.com.translator.ui;

import java.util.List;

import app.helpers.AudioPlayer;
import app.helpers.speech.SpeechLoader;

/**
 * Loads the audio of each part in order off the UI thread. The first part starts playing and the
 * rest are queued while the player plays, so the whole text is spoken in order.
 */
class PlaylistThread extends Thread {

    private final MainActivity activity;
    private final List<String> parts;
    private final String lang;

    PlaylistThread(MainActivity activity, List<String> parts, String lang) {
        this.activity = activity;
        this.parts = parts;
        this.lang = lang;
    }

    @Override
    public void run() {
        AudioPlayer player = AudioPlayer.getInstance(activity);
        boolean first = true;
        // Parts load one after another in list order, so a part waits for all the downloads before
        // it.
        for (String part : parts) {
            byte[] audio = SpeechLoader.loadAudio(lang, part);
            // A part that fails is skipped. While nothing has been played, first stays true, so
            // the next loaded part starts playing.
            if (audio == null) {
                continue;
            }
            // A part that loads after the player has finished starts playing by itself.
            if (!first && player.isPlaying()) {
                // Queued behind the playing audio, which keeps the parts in order.
                player.addChunk(audio);
            } else {
                player.playChunk(audio);
            }
            first = false;
        }
    }
}
