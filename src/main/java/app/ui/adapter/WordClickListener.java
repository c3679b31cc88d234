/*
 * When a row is tapped, copies the word's text to the clipboard through AndroidUtils, using the
 * adapter's context and the word captured at bind time.
 */
package app.ui.adapter;

import android.view.View;

import app.helpers.AndroidUtils;
import app.model.WordItem;

class WordClickListener implements View.OnClickListener {
    final WordAdapter adapter;
    final WordItem word;

    WordClickListener(WordAdapter adapter, WordItem word) {
        this.adapter = adapter;
        this.word = word;
    }

    @Override
    public void onClick(View v) {
        AndroidUtils.copyToClipboard(adapter.context, word.getText());
    }
}
