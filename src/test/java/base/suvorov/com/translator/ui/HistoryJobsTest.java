/*
 * Drives the history and favourites screen from the main screen, as a user would. Each test
 * translates some sentences, optionally marking each one as a favourite, and opens the list
 * through the navigation drawer. It then sorts, searches, taps or deletes rows. open builds the
 * screen from the very intent the main screen sent, and rows reads the texts of the list's
 * attached rows once pending work has settled. Deletions are checked against both the screen and
 * the stored tables through TranslateJobsTest.saved, which shows that each list touches only its
 * own table.
 */
package base.suvorov.com.translator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.suvorov.de_en.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import app.ui.adapter.EntryAdapter;

public class HistoryJobsTest extends AppTestBase {

    // Sentences, so that each row stays short (a single word's row holds its whole word list)
    private static final String H = "Hund und Katze", G = "gut und schlecht", A = "Haus am See";

    /** Translates each text in the main screen, optionally adding it to favourites too. */
    private static MainActivity translated(boolean favourite, String... texts) {
        // All texts go through one main screen. With favourite set, the favourite button is
        // pressed right after each text's own translation, so every entry lands in both tables.
        MainActivity main = startMain();
        for (String text : texts) {
            typeAndEnter(main, text);
            if (favourite) {
                main.findViewById(R.id.btnAddToFav).performClick();
            }
        }
        return main;
    }

    /** Opens the screen as the drawer's item does. */
    private static HistoryActivity open(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The drawer item only starts an activity, and Robolectric records that intent without
        // launching it. The screen is built here from that intent, so one helper serves history or
        // favourites depending on the item.
        Intent intent = shadowOf(main).getNextStartedActivity();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        settle();
        return history;
    }

    private static RecyclerView list(HistoryActivity history) {
        return history.findViewById(R.id.rvEntries);
    }

    private static List<String> rows(HistoryActivity history) {
        // Settles first so the adapter's data reaches the list. Only attached children are read,
        // so rows returns the rows on screen, which is why the sentences are kept short.
        settle();
        List<String> rows = new ArrayList<>();
        RecyclerView list = list(history);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvText1)).getText().toString());
        }
        return rows;
    }

    @Test
    public void listsInChosenOrderAndKeepsChoice() {
        // H, G and A are translated in that order, and the default sort then lists A, H, G.
        MainActivity main = translated(false, H, G, A);
        HistoryActivity history = open(main, R.id.nav_hist);
        assertEquals(List.of(A, H, G), rows(history));
        Spinner sort = history.findViewById(R.id.spSort);
        // The second sort choice lists newest first: A (translated last), then G, then H.
        sort.setSelection(1);
        settle();
        assertEquals(List.of(A, G, H), rows(history));
        // Reopening from the drawer builds a fresh screen, so the kept choice and its order must
        // come from stored state, not from the old screen.
        history = open(main, R.id.nav_hist);
        assertEquals(1, ((Spinner) history.findViewById(R.id.spSort)).getSelectedItemPosition());
        assertEquals(List.of(A, G, H), rows(history));
        assertEquals(View.VISIBLE, history.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void searchFieldFilters() {
        HistoryActivity history = open(translated(false, H, G, A), R.id.nav_hist);
        Toolbar toolbar = history.findViewById(R.id.toolbar);
        // The search box is the toolbar item's action view. setQuery with submit false changes
        // only the text, so the filter has to follow the text as it changes.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search_history).getActionView();
        search.setQuery("Katze", false);
        assertEquals(List.of(H), rows(history));
        // An empty query brings back every row in the default order.
        search.setQuery("", false);
        assertEquals(List.of(A, H, G), rows(history));
    }

    @Test
    public void tapOpensEntryInMainScreen() {
        MainActivity main = translated(false, "Hund");
        // This output is kept from the first translation, made in the starting direction, before
        // btnVan switches direction and translates again.
        String output = output(main);
        main.findViewById(R.id.btnVan).performClick();
        awaitTranslation(main);
        HistoryActivity history = open(main, R.id.nav_hist);
        // A tap finishes the list and starts the main screen. The started intent is taken from the
        // history screen and built into a new main screen.
        list(history).getChildAt(0).performClick();
        assertTrue(history.isFinishing());
        MainActivity opened = mainController(shadowOf(history).getNextStartedActivity()).get();
        assertEquals("Hund", opened.inputText.getText().toString());
        assertEquals(output, output(opened));
        // The opened entry brings back its own direction: the Naar check shows and Van's is
        // hidden, even though Van was chosen last.
        assertEquals(View.VISIBLE, opened.findViewById(R.id.rvOutputWords).getVisibility());
        assertEquals(View.VISIBLE, opened.findViewById(R.id.ivCheckNaar).getVisibility());
        assertEquals(View.INVISIBLE, opened.findViewById(R.id.ivCheckVan).getVisibility());
    }

    @Test
    public void selectedRowsDeletedFromOwnTableOnly() {
        MainActivity main = translated(true, H, G, A);
        HistoryActivity favourites = open(main, R.id.nav_fav);
        RecyclerView list = list(favourites);
        // A long click starts selection with row 0, and plain clicks then toggle rows. Row 2
        // joins, and row 1 joins and then leaves again, so rows 0 and 2 (A and G) stay chosen.
        list.getChildAt(0).performLongClick();
        list.getChildAt(2).performClick();
        list.getChildAt(1).performClick();
        // The adapter's action handler is called directly with no action mode, as the selection
        // bar's delete item would call it.
        list.getChildAt(1).performClick();
        ((EntryAdapter) list.getAdapter()).onActionItemClicked(null, new RoboMenuItem(R.id.delete));
        assertEquals(favourites.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        // Only H, the unselected row, remains in favourites, while the history table still holds
        // all three entries.
        assertEquals(List.of(H), rows(favourites));
        assertEquals(3, TranslateJobsTest.saved(true).size());

        HistoryActivity history = open(main, R.id.nav_hist);
        list = list(history);
        // In history, row 1 is H. Deleting it leaves A and G there, and the favourites table keeps
        // its single H.
        list.getChildAt(1).performLongClick();
        ((EntryAdapter) list.getAdapter()).onActionItemClicked(null, new RoboMenuItem(R.id.delete));
        assertEquals(List.of(A, G), rows(history));
        assertEquals(1, TranslateJobsTest.saved(false).size());
    }

    @Test
    public void toolbarDeleteEmptiesOnlyThisList() {
        MainActivity main = translated(true, H, G);
        HistoryActivity favourites = open(main, R.id.nav_fav);
        // The toolbar's delete item is passed straight to onOptionsItemSelected. It empties the
        // favourites list, while the history table keeps both entries.
        favourites.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        assertEquals(List.of(), rows(favourites));
        assertEquals(2, TranslateJobsTest.saved(true).size());

        HistoryActivity history = open(main, R.id.nav_hist);
        // History is then emptied the same way, and its stored table ends up empty.
        history.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        assertEquals(List.of(), rows(history));
        assertTrue(TranslateJobsTest.saved(false).isEmpty());
    }
}
