/*
 * Shows SortOption entries in a spinner, using the same layout and binding for the closed view and
 * the drop-down rows. Each row shows the option's label and an arrow turned according to its
 * ascending flag. A holder cached in each view's tag lets recycled views skip inflation and view
 * lookups.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.helpers.ColorUtil;
import app.model.SortOption;

import com.suvorov.de_en.R;

import java.util.List;

public class SortSpinnerAdapter extends ArrayAdapter<SortOption> {

    /**
     * Keeps its own reference to the list given to the superclass, so bindView can read options by
     * position.
     */
    private List<SortOption> sortOptions;

    public SortSpinnerAdapter(Context context, List<SortOption> sortOptions) {
        super(context, R.layout.sort_spinner_item, sortOptions);
        this.sortOptions = sortOptions;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    private View bindView(int position, View convertView, ViewGroup parent) {
        SpinnerViewHolder viewHolder;
        // Only newly inflated views get a holder and the arrow tint; a recycled view already
        // carries both through its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sort_spinner_item, parent, false);
            viewHolder = new SpinnerViewHolder();
            viewHolder.label = convertView.findViewById(R.id.tvSpinnerText);
            viewHolder.arrow = convertView.findViewById(R.id.ivSpinnerImage);
            // Set color for spinner arrow
            viewHolder.arrow.setColorFilter(ColorUtil.getColorCompat(getContext(), R.color.text_gray_dark), PorterDuff.Mode.SRC_ATOP);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SpinnerViewHolder) convertView.getTag();
        }
        SortOption option = sortOptions.get(position);
        viewHolder.label.setText(option.getLabel());
        // Ascending options turn the arrow 90 degrees clockwise and descending ones 90 degrees
        // counterclockwise, so the two directions point opposite ways.
        viewHolder.arrow.setRotation(option.isAscending() ? 90 : -90);
        return convertView;
    }

    private static class SpinnerViewHolder {
        private TextView label;
        private ImageView arrow;
    }
}
