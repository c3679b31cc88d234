/*
 * Covers the main screen's translation flow: typing with Enter, long and single-word input, and
 * direction switching. It also covers paste, copy, share, favourites, voice input, text handed in
 * by other apps and recreation. The static helpers read stored entries, the clipboard, view
 * visibility and the word list, and HistoryJobsTest and SpeechJobsTest reuse saved and row. Most
 * tests start a main screen, drive it through its buttons or input, and wait for the translation.
 * They then check what is shown and what was stored.
 */
package base.suvorov.com.translator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.suvorov.de_en.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.helpers.AppPreferences;
import app.model.HistoryEntry;
import app.model.SortOption;
import app.storage.PhraseRepository;

public class TranslateJobsTest extends AppTestBase {

    /**
     * Reads every stored entry of one table through the repository's search with an empty query,
     * sorted by DateUp. The tests pass true for the history table and false for favourites.
     */
    static List<HistoryEntry> saved(boolean history) {
        return PhraseRepository.getInstance(RuntimeEnvironment.getApplication())
                .search(SortOption.SortOrder.DateUp, "", history);
    }

    static String clipboard() {
        ClipboardManager manager = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the text of the first item of the primary clip.
        return manager.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        // True only for VISIBLE; INVISIBLE and GONE both count as not shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The texts of the word list's rows. */
    static List<String> words(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rvOutputWords);
        List<String> words = new ArrayList<>();
        // Walks the adapter's item count rather than the attached children, so rows off screen are
        // read too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            words.add(((TextView) row(list, i).findViewById(R.id.tvWordName)).getText().toString());
        }
        return words;
    }

    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Builds and binds a fresh holder of view type 0 for the position instead of reading an
        // attached child, so any position can be read. The returned view is not part of the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void enterTranslatesShowsButtonsAndSavesHistory() {
        MainActivity activity = startMain();
        typeAndEnter(activity, "Ich habe einen Hund");
        String out = output(activity);
        // The output must begin with "I " and contain " einen ", and the output itself is the
        // failure message.
        assertTrue(out, out.startsWith("I ") && out.contains(" einen "));
        // All six result buttons show once there is output.
        for (int id : new int[]{R.id.btnCopy, R.id.btnShare, R.id.btnAddToFav, R.id.btnFullScreen, R.id.btnSpeak1, R.id.btnSpeak2}) {
            assertTrue(shown(activity, id));
        }
        // The single history entry holds the source text, the shown output and the source
        // language, stored as "0" in the starting direction.
        List<HistoryEntry> history = saved(true);
        assertEquals(1, history.size());
        assertEquals("Ich habe einen Hund", history.get(0).getSource().getText());
        assertEquals(out, history.get(0).getTranslation().getText());
        assertEquals("0", history.get(0).getSource().getLang());
    }

    @Test
    public void emptyInputSendsNothing() {
        MainActivity activity = startMain();
        // Enter on an empty input gives no output, shows no copy button and stores nothing.
        typeAndEnter(activity, "");
        assertEquals("", output(activity));
        assertFalse(shown(activity, R.id.btnCopy));
        assertTrue(saved(true).isEmpty());
    }

    @Test
    public void longTextGoesInPartsInOrder() {
        StringBuilder text = new StringBuilder();
        // Forty sentences, from "Hund 1. " to "Hund 40. ", give a long text whose numbers can be
        // checked in order.
        for (int i = 1; i <= 40; i++) {
            text.append("Hund ").append(i).append(". ");
        }
        MainActivity activity = startMain();
        typeAndEnter(activity, text.toString().trim());
        // find steps through the numbers left to right, so they must come out exactly as 1, 2, …,
        // 40, with none missing or swapped.
        Matcher number = Pattern.compile("\\d+").matcher(output(activity));
        for (int i = 1; i <= 40; i++) {
            assertTrue(number.find());
            assertEquals(String.valueOf(i), number.group());
        }
        // No "Hund" is left, so every part came back translated.
        assertFalse(output(activity).contains("Hund"));
    }

    @Test
    public void singleWordShowsWordListAndTapCopiesWord() {
        MainActivity activity = startMain();
        typeAndEnter(activity, "Hund");
        // A single word shows the word list in place of the scrolling output.
        assertTrue(shown(activity, R.id.rvOutputWords));
        assertFalse(shown(activity, R.id.svOutput));
        List<String> words = words(activity);
        assertTrue(words.size() > 2 && words.contains("dog"));
        // The output text starts with the first listed word followed by a blank line, compared in
        // lower case.
        assertTrue(output(activity).toLowerCase().startsWith(words.get(0) + "\n\n"));
        // Tapping row 2 copies that row's word.
        row(activity.findViewById(R.id.rvOutputWords), 2).performClick();
        assertEquals(words.get(2), clipboard());
    }

    @Test
    public void newerTranslationReplacesOlderOne() {
        MainActivity activity = startMain();
        activity.inputText.setText("Das ist ein Hund und ein Haus");
        activity.startTranslation();
        activity.inputText.setText("gut");
        // The second start follows at once, before the first has finished. Only one entry is
        // saved, and nothing of "Haus" from the first text remains.
        activity.startTranslation();
        awaitTranslation(activity);
        assertEquals(1, saved(true).size());
        assertFalse(output(activity), output(activity).contains("Haus"));
    }

    @Test
    public void autoTranslateTranslatesWhileTyping() {
        // The preference is written before the screen starts, so it is already set when the screen
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("automaticTranslate", true).commit();
        MainActivity activity = startMain();
        activity.inputText.setText("Hund");
        awaitTranslation(activity);
        assertNotEquals("", output(activity));
    }

    @Test
    public void directionButtonsSwitchKeepAndRetranslate() {
        MainActivity activity = startMain();
        // The starting direction shows the Naar check.
        assertTrue(shown(activity, R.id.ivCheckNaar));
        activity.inputText.setText("dog");
        // Van switches direction and translates "dog" again. The word list then holds "Hund", and
        // target language 1 is stored.
        activity.findViewById(R.id.btnVan).performClick();
        awaitTranslation(activity);
        assertTrue(shown(activity, R.id.ivCheckVan));
        assertFalse(shown(activity, R.id.ivCheckNaar));
        assertTrue(words(activity).contains("Hund"));
        assertEquals(1, AppPreferences.getInstance(activity).getTargetLanguage());
        // A new main screen also shows Van, read from the stored choice.
        assertTrue(shown(startMain(), R.id.ivCheckVan));

        // Naar switches back, stores 0 and translates again, and the output is then "dog" itself.
        activity.findViewById(R.id.btnNaar).performClick();
        awaitTranslation(activity);
        assertTrue(shown(activity, R.id.ivCheckNaar));
        assertEquals("dog", output(activity));
        assertEquals(0, AppPreferences.getInstance(activity).getTargetLanguage());
    }

    @Test
    public void removePastePastesWhenEmptyElseClears() {
        MainActivity activity = startMain();
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "Hund"));
        // With an empty input, the button pastes the clipboard and starts a translation.
        activity.findViewById(R.id.btnRemovePaste).performClick();
        awaitTranslation(activity);
        assertEquals("Hund", activity.inputText.getText().toString());
        assertNotEquals("", output(activity));

        // With text present, the same button clears input, output, buttons and word list, and sets
        // the output's tag back to null.
        activity.findViewById(R.id.btnRemovePaste).performClick();
        settle();
        assertEquals("", activity.inputText.getText().toString());
        assertEquals("", output(activity));
        assertFalse(shown(activity, R.id.btnCopy));
        assertFalse(shown(activity, R.id.rvOutputWords));
        assertNull(activity.findViewById(R.id.etOutput).getTag());
    }

    @Test
    public void copyShareAndFavourite() {
        MainActivity activity = startMain();
        // Before any translation, the favourite button stores nothing.
        activity.findViewById(R.id.btnAddToFav).performClick();
        assertTrue(saved(false).isEmpty());

        typeAndEnter(activity, "Das ist gut");
        String out = output(activity);
        activity.findViewById(R.id.btnCopy).performClick();
        assertEquals(out, clipboard());

        activity.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser that wraps an ACTION_SEND intent carrying the output as its text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(out, send.getStringExtra(Intent.EXTRA_TEXT));

        // Favourite shows the "added" toast and stores the output in favourites, while history
        // still has its single entry.
        activity.findViewById(R.id.btnAddToFav).performClick();
        assertEquals(activity.getString(R.string.added), ShadowToast.getTextOfLatestToast());
        assertEquals(out, saved(false).get(0).getTranslation().getText());
        assertTrue(saved(true).size() == 1);
    }

    @Test
    public void voiceInputListensInSourceLanguageAndTranslatesResult() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.btnVoice).performClick();
        // Voice asks for speech recognition in "de", the source language of the starting
        // direction.
        Intent listen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
        assertEquals("de", listen.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("Hund", "Bund")));
        // Of the results, the first one, "Hund", fills the input and is translated.
        shadowOf(activity).receiveResult(listen, Activity.RESULT_OK, result);
        awaitTranslation(activity);
        assertEquals("Hund", activity.inputText.getText().toString());
        assertNotEquals("", output(activity));
    }

    @Test
    public void voiceInputWithoutRecogniserLinksToStore() {
        // With activity checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException as on a device. The recogniser intent resolves to none here,
        // so the screen shows the install toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = startMain();
        // the store link has nobody to open it here either
        activity.findViewById(R.id.btnVoice).performClick();
        assertEquals(activity.getString(R.string.install_google_search), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedAndProcessedTextTranslatedAtStart() {
        // Text sent with ACTION_SEND is put in the input and translated at start.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Hund");
        MainActivity activity = mainController(send).get();
        awaitTranslation(activity);
        assertEquals("Hund", activity.inputText.getText().toString());
        assertNotEquals("", output(activity));

        Intent process = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "gut");
        // ACTION_PROCESS_TEXT, as sent from the text selection menu, is handled the same way.
        activity = mainController(process).get();
        awaitTranslation(activity);
        assertEquals("gut", activity.inputText.getText().toString());
        assertNotEquals("", output(activity));
    }

    @Test
    public void rotationKeepsInputOutputWordListAndButtons() {
        ActivityController<MainActivity> controller = mainController(new Intent(Intent.ACTION_MAIN));
        typeAndEnter(controller.get(), "Hund");
        List<String> words = words(controller.get());
        String out = output(controller.get());
        // recreate runs the destroy-and-create cycle of a configuration change, and the input,
        // output, word list and buttons must all survive it.
        MainActivity activity = controller.recreate().get();
        assertEquals("Hund", activity.inputText.getText().toString());
        assertEquals(out, output(activity));
        assertEquals(words, words(activity));
        assertTrue(shown(activity, R.id.btnCopy));
        assertTrue(shown(activity, R.id.btnSpeak2));
    }
}
