/*
 * On a long press, starts the adapter's contextual action mode and selects the pressed row. While
 * a mode is already active, a long press only consumes the event.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.View;

class EntryLongClickListener implements View.OnLongClickListener {
    final EntryAdapter adapter;
    final EntryAdapter.EntryViewHolder holder;

    EntryLongClickListener(EntryAdapter adapter, EntryAdapter.EntryViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.actionMode == null) {
            adapter.actionMode = ((Activity) adapter.context).startActionMode(adapter);
            adapter.onItemToggled(holder.getAdapterPosition());
        }
        // Returning true consumes the press, so no ordinary click follows it.
        return true;
    }
}
