/*
 * Shows WordItem rows in a RecyclerView, each with the word text and an optional play button.
 * Holders size the button and its progress bar from the preferred text size, or hide the play area
 * when showPlayButton is false. Binding stores the row position in the button's tag for
 * PlayWordClickListener and attaches a WordClickListener that copies the word. Both listeners read
 * the package-visible words list and context.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AndroidUtils;
import app.helpers.AppPreferences;
import app.model.WordItem;

import com.suvorov.de_en.R;

import java.util.List;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordViewHolder> {
    List<WordItem> words;
    private boolean showPlayButton;
    Context context;

    public WordAdapter(List<WordItem> words, boolean showPlayButton, Context context) {
        this.words = words;
        this.showPlayButton = showPlayButton;
        this.context = context;
    }

    class WordViewHolder extends RecyclerView.ViewHolder {
        private TextView wordName;
        ProgressBar progressBar;
        private RelativeLayout playLayout;
        ImageButton playButton;

        private WordViewHolder(View itemView) {
            super(itemView);
            wordName = itemView.findViewById(R.id.tvWordName);
            progressBar = itemView.findViewById(R.id.progressPlayWord);
            playLayout = itemView.findViewById(R.id.rlPlayWord);
            playButton = itemView.findViewById(R.id.btnPlayWord);
            // One play listener per holder is enough, because the position is read from the tag at
            // click time rather than captured here.
            playButton.setOnClickListener(new PlayWordClickListener(this, WordAdapter.this));
            float textSize = AppPreferences.getInstance(context).getTextSize();
            double textSizeDp = AndroidUtils.convertSPtoDP(textSize, context);
            // Play button is sized relative to the text size
            int buttonSize = (int) (textSizeDp * 1.5f);
            // For a converted size of 18, the button is (int) 27.0 = 27 and the padding is (int)
            // 4.5 = 4; the casts truncate.
            int padding = (int) (textSizeDp * 1.5f / 6);
            if (showPlayButton) {
                // Text size is applied only in this branch, so rows without a play button keep the
                // size set in the layout.
                wordName.setTextSize(textSize);
                playButton.getLayoutParams().height = buttonSize;
                playButton.getLayoutParams().width = buttonSize;
                playButton.setPadding(padding, padding, padding, padding);
                progressBar.getLayoutParams().height = buttonSize;
                progressBar.getLayoutParams().width = buttonSize;
                progressBar.setPadding(padding, padding, padding, padding);
            } else {
                playLayout.setVisibility(View.GONE);
                // With the play area gone, the word instead gets a left padding of twice the
                // computed value.
                wordName.setPadding(padding * 2, 0, 0, 0);
            }
        }
    }

    @Override
    public int getItemCount() {
        return words.size();
    }


    @Override
    public void onBindViewHolder(WordViewHolder viewHolder, final int position) {
        final WordItem item = words.get(position);
        viewHolder.wordName.setText(item.getText());
        // The position is boxed into an Integer tag, which PlayWordClickListener casts back to
        // look up the word.
        viewHolder.playButton.setTag(position);
        viewHolder.itemView.setOnClickListener(new WordClickListener(this, item));
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.word_item, parent, false);
        return new WordViewHolder(itemView);
    }
}
