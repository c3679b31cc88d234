/*
 * Plays a word's audio when its play button is tapped. It looks the word up by the position the
 * adapter stored in the button's tag, then gives the holder's button and progress bar to
 * AudioPlayer.
 */
package app.ui.adapter;

import android.view.View;

import app.helpers.AudioPlayer;
import app.model.WordItem;

class PlayWordClickListener implements View.OnClickListener {
    final WordAdapter.WordViewHolder holder;
    final WordAdapter adapter;

    PlayWordClickListener(WordAdapter.WordViewHolder holder, WordAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The button's tag holds the bound position
        int pos = (int) v.getTag();
        WordItem item = adapter.words.get(pos);
        AudioPlayer.getInstance(adapter.context).playAudio(item, holder.playButton, holder.progressBar);
    }
}
