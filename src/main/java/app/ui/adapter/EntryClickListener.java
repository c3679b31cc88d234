/*
 * Handles a tap on a history row. While the adapter's action mode is active, the tap toggles that
 * row's selection. Otherwise it reopens the entry in MainActivity, passing the source text, source
 * language and translation as extras, and finishes the current activity.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.model.HistoryEntry;

import base.suvorov.com.translator.ui.MainActivity;

class EntryClickListener implements View.OnClickListener {
    final EntryAdapter adapter;
    final EntryAdapter.EntryViewHolder holder;
    final HistoryEntry entry;

    EntryClickListener(EntryAdapter adapter, EntryAdapter.EntryViewHolder holder, HistoryEntry entry) {
        this.adapter = adapter;
        this.holder = holder;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        // In action mode a click toggles the selection, otherwise the entry is opened again
        if (adapter.actionMode != null) {
            // Uses the holder's live adapter position, not the one seen when the row was bound.
            adapter.onItemToggled(holder.getAdapterPosition());
        } else {
            Intent intent = new Intent(adapter.context, MainActivity.class);
            // CLEAR_TOP brings back an existing MainActivity instance and drops any activities
            // above it in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("text1", entry.getSource().getText());
            intent.putExtra("taal", entry.getSource().getLanguage());
            intent.putExtra("text2", entry.getTranslation().getText());
            adapter.context.startActivity(intent);
            ((Activity) adapter.context).finish();
        }
    }
}
