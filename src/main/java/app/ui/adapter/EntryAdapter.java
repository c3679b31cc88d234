/*
 * Binds history entries to a RecyclerView and runs a contextual action mode for selecting and
 * deleting several of them. A long click starts the mode and selects the pressed row; later taps
 * go through onItemToggled while actionMode is non-null, and clearing the last selection ends the
 * mode. Selected adapter positions sit in a SparseBooleanArray that drives each row's activated
 * state. Deleting removes the chosen entries from the list and from the repository's favorites or
 * history, then notifies HistoryActivity.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.AndroidUtils;
import app.helpers.AppPreferences;
import app.model.HistoryEntry;
import app.storage.PhraseRepository;

import base.suvorov.com.translator.ui.HistoryActivity;

import com.suvorov.de_en.R;

import java.util.ArrayList;
import java.util.List;

public class EntryAdapter extends RecyclerView.Adapter<EntryAdapter.EntryViewHolder> implements ActionMode.Callback {
    private List<HistoryEntry> entries;
    Context context;
    /**
     * Only selected positions are stored, each mapped to true, so size() is the selection count.
     */
    private SparseBooleanArray selectedPositions;
    /**
     * Set by the long-click listener and cleared when the mode ends; both click listeners check it
     * to choose between selecting a row and their normal action.
     */
    ActionMode actionMode;
    /**
     * Picks whether deletions go to the favorites store or the history store.
     */
    private boolean favorite;

    public EntryAdapter(List<HistoryEntry> entries, Context context, boolean favorite) {
        this.entries = entries;
        this.context = context;
        selectedPositions = new SparseBooleanArray();
        this.favorite = favorite;
    }

    class EntryViewHolder extends RecyclerView.ViewHolder {
        private TextView originalText;
        private TextView translatedText;

        EntryViewHolder(View itemView) {
            super(itemView);
            originalText = itemView.findViewById(R.id.tvText1);
            translatedText = itemView.findViewById(R.id.tvText2);
            // Text size is read from preferences once per created holder, so a changed preference
            // only reaches rows created afterwards.
            float textSize = AppPreferences.getInstance(context).getTextSize();
            originalText.setTextSize(textSize);
            translatedText.setTextSize(textSize);
        }
    }

    /**
     * Toggles one row, then retitles the mode with the new count, e.g. "2 " followed by the
     * selected_count string. Dropping the last selection finishes the mode. Callers must have
     * started actionMode first.
     */
    void onItemToggled(int position) {
        toggleSelection(position);
        String title = getSelectedCount() + " " + context.getString(R.string.selected_count);
        actionMode.setTitle(title);
        if (selectedPositions.size() == 0) {
            finishActionMode();
        }
    }

    private void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    private void toggleSelection(int position) {
        // Deleting the key, rather than storing false, keeps size() equal to the number of
        // selected rows.
        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }
        notifyItemChanged(position);
    }

    private int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Keys come back in ascending order, which the delete loop depends on to work from the highest
     * position down.
     */
    private List<Integer> getSelectedPositions() {
        List<Integer> items = new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            items.add(selectedPositions.keyAt(i));
        }
        return items;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public void onBindViewHolder(EntryViewHolder viewHolder, final int position) {
        // Reads the entry at the holder's current adapter position rather than at the bind-time
        // position argument.
        final HistoryEntry entry = entries.get(viewHolder.getAdapterPosition());
        viewHolder.originalText.setText(entry.getSource().getText());
        // Drop the dictionary marker from the stored translation
        viewHolder.translatedText.setText(entry.getTranslation().getText().replace("\n\n###dict", "\n\n"));
        // Selected rows show as activated; positions with no key default to not activated.
        viewHolder.itemView.setActivated(selectedPositions.get(viewHolder.getAdapterPosition(), false));
        // Fresh listeners are attached on every bind so that they capture the entry and holder now
        // shown in the row.
        viewHolder.itemView.setOnClickListener(new EntryClickListener(this, viewHolder, entry));
        viewHolder.itemView.setOnLongClickListener(new EntryLongClickListener(this, viewHolder));
    }

    @Override
    public EntryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.entry_item, parent, false);
        return new EntryViewHolder(itemView);
    }

    /**
     * The null check makes a second call do nothing, so both the empty-selection path and the
     * delete path can call this safely.
     */
    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
            clearSelection();
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that prepare left the menu unchanged.
        return false;
    }

    // Called when action mode first created
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_entry, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search_history);
        // The shared menu resource also holds a search action, which is hidden while rows are
        // selected.
        searchItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.delete) {
            List<Integer> selectedItems = getSelectedPositions();
            // An empty selection still consumes the click but deletes nothing.
            if (selectedItems.size() > 0) {
                ArrayList<HistoryEntry> toDelete = new ArrayList<>();
                // Remove from the highest position down so lower indices stay valid
                for (int i = selectedItems.size() - 1; i >= 0; i--) {
                    // For selected positions {1, 4}, this removes index 4 and then index 1. The
                    // value is an int, so remove(int) removes by index rather than looking for a
                    // matching Integer.
                    int position = selectedItems.get(i);
                    toDelete.add(entries.get(position));
                    entries.remove(position);
                }
                // The favorite flag decides which store receives the removed entries.
                if (favorite)
                    PhraseRepository.getInstance(context).removeFavorites(toDelete);
                else
                    PhraseRepository.getInstance(context).removeHistory(toDelete);
                // Ending the mode clears the selection through notifyDataSetChanged, which also
                // redraws the list after the removals.
                finishActionMode();
                AndroidUtils.showToast(context, context.getString(R.string.deleted));
                ((HistoryActivity) context).onEntriesDeleted();
            }
            return true;
        } else {
            return false;
        }
    }

    // Called when user exits action mode
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Handles exits that do not go through finishActionMode, so the selection and row
        // highlights are reset either way.
        actionMode = null;
        clearSelection();
    }

}
