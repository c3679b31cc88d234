/*
 * Runs on the UI thread when no audio came back, restoring the player's current play button and
 * hiding its progress bar.
 */
package app.helpers;

import android.view.View;

class ShowPlayerRunnableAlt implements Runnable {
    final AudioFetchThread owner;

    ShowPlayerRunnableAlt(AudioFetchThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.player.playButton.setVisibility(View.VISIBLE);
        this.owner.player.progressBar.setVisibility(View.GONE);
    }
}
