/*
 * Shows either the stored history or the favorites in a RecyclerView. The extra "isHistory" picks
 * which, with history when it is missing. applyFilter queries PhraseRepository with the spinner's
 * selected order, the current search text and the mode into entries. refreshList then puts a new
 * EntryAdapter over that list. Search changes, the delete menu item and EntryAdapter's deletion
 * callback all repeat this pair, and the spinner listener is attached after the stored position is
 * restored.
 */
package base.suvorov.com.translator.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.suvorov.de_en.R;

import java.util.ArrayList;
import java.util.List;

import app.helpers.AppPreferences;
import app.helpers.ConsentManager;
import app.model.HistoryEntry;
import app.model.SortOption;
import app.storage.PhraseRepository;
import app.ui.adapter.EntryAdapter;
import app.ui.adapter.SortSpinnerAdapter;

/**
 * Lists history (extra "isHistory" true) or favorites, sorted by the spinner's choice and filtered
 * by the search field.
 */
public class HistoryActivity extends AppCompatActivity {

    private boolean isHistory;
    private Spinner sortSpinner;
    private RecyclerView entryList;
    /**
     * Replaced by each applyFilter call rather than changed in place; refreshList shows whatever
     * list is here at that moment.
     */
    private List<HistoryEntry> entries = new ArrayList<>();
    /**
     * Sent with every search; it starts empty until the search field changes.
     */
    private String searchText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        isHistory = getIntent().getBooleanExtra("isHistory", true);
        setTitle(isHistory ? R.string.history : R.string.favorites);

        entryList = findViewById(R.id.rvEntries);
        entryList.setLayoutManager(new LinearLayoutManager(this));

        // Date and text labels, ascending unless the order's SQL sorts DESC
        List<SortOption> options = new ArrayList<>();
        for (SortOption.SortOrder order : SortOption.SortOrder.values()) {
            // Orders whose SQL mentions text1 get the name label, all others the date label.
            String label = getString(order.getSql().contains("text1") ? R.string.sort_name : R.string.sort_date);
            // The flag is false only for orders whose SQL ends in DESC.
            options.add(new SortOption(label, order, !order.getSql().endsWith("DESC")));
        }
        sortSpinner = findViewById(R.id.spSort);
        sortSpinner.setAdapter(new SortSpinnerAdapter(this, options));
        // The restore happens before the listener is attached, and the first list is loaded
        // directly below.
        sortSpinner.setSelection(AppPreferences.getInstance(this).getLastSpinnerHistory());
        sortSpinner.setOnItemSelectedListener(new HistorySpinnerListener(this));

        // applyFilter needs the spinner's adapter already set, and it must run before refreshList,
        // which only displays entries.
        applyFilter();
        refreshList();

        AdView adView = findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        adView.setAdListener(new HistoryAdListener(this, adView));
        adView.loadAd(ConsentManager.adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_entry, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search_history).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting is handled the same as typing, so the list is already filtered by
                // then.
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change of the query re-reads the repository and replaces the adapter.
                searchText = newText;
                applyFilter();
                refreshList();
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Deletion empties the whole list of the current mode, then the now empty result is
        // re-read.
        if (item.getItemId() == R.id.delete) {
            if (isHistory) {
                PhraseRepository.getInstance(this).clearHistory();
            } else {
                PhraseRepository.getInstance(this).clearFavorites();
            }
            applyFilter();
            refreshList();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the entries for the selected order and the search text.
     */
    public void applyFilter() {
        // The cast holds because the spinner's adapter was built from SortOption items in
        // onCreate.
        SortOption option = (SortOption) sortSpinner.getSelectedItem();
        entries = PhraseRepository.getInstance(this).search(option.getOrder(), searchText, isHistory);
    }

    /**
     * Shows the entries that applyFilter read.
     */
    public void refreshList() {
        // The last argument is true only on the favorites screen.
        entryList.setAdapter(new EntryAdapter(entries, this, !isHistory));
    }

    /**
     * Called by EntryAdapter once the selected entries are deleted.
     */
    public void onEntriesDeleted() {
        applyFilter();
        refreshList();
    }
}
