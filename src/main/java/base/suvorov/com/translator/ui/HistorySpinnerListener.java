/*
 * Reacts to a spinner choice on the history screen by storing the chosen position in preferences,
 * then calling applyFilter and refreshList on the activity in that order; clearing the selection
 * changes nothing.
 */
package base.suvorov.com.translator.ui;

import android.view.View;
import android.widget.AdapterView;

import app.helpers.AppPreferences;

class HistorySpinnerListener implements AdapterView.OnItemSelectedListener {

    final HistoryActivity historyActivity;

    HistorySpinnerListener(HistoryActivity historyActivity){
        this.historyActivity = historyActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        AppPreferences.getInstance(historyActivity.getApplicationContext()).setLastSpinnerHistory(position);
        historyActivity.applyFilter();
        historyActivity.refreshList();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
