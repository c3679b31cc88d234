/*
 * Runs on the UI thread after audio was fetched, showing the player's current play button again
 * and hiding its progress bar.
 */
package app.helpers;

import android.view.View;

class ShowPlayerRunnable implements Runnable {
    final AudioFetchThread owner;

    ShowPlayerRunnable(AudioFetchThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.player.playButton.setVisibility(View.VISIBLE);
        this.owner.player.progressBar.setVisibility(View.GONE);
    }
}
