/*
 * Checks the full-screen view and the settings screen, both reached from the main screen.
 * fullscreen and changeSettings each press a control, take the intent the main screen sent and
 * build the started activity from it. changeSettings also presses back and builds the relaunched
 * main screen, so every settings check runs on a fresh activity that must read the stored choices.
 * Text sizes are compared in sp.
 */
package base.suvorov.com.translator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.suvorov.de_en.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.helpers.AppPreferences;

/** Full screen and settings. */
public class ScreensJobsTest extends AppTestBase {

    private static FullscreenActivity fullscreen(MainActivity main) {
        // This needs output to exist; as the first test shows, the button starts nothing before
        // any translation.
        main.findViewById(R.id.btnFullScreen).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FullscreenActivity.class, intent).setup().get();
    }

    private static float shownSize(FullscreenActivity screen) {
        // getTextSize returns pixels, and dividing by scaledDensity gives sp. For example, 20 sp
        // at a density of 1.5 reads as 30 px and comes back as 20.
        return ((TextView) screen.findViewById(R.id.tvFullScreen)).getTextSize()
                / screen.getResources().getDisplayMetrics().scaledDensity;
    }

    @Test
    public void fullScreenShowsOutputLarge() {
        MainActivity main = startMain();
        main.findViewById(R.id.btnFullScreen).performClick();
        // With no output yet, the button starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        typeAndEnter(main, "Das ist gut");
        FullscreenActivity screen = fullscreen(main);
        assertEquals(output(main), ((TextView) screen.findViewById(R.id.tvFullScreen)).getText().toString());
        // The default full-screen size is 20 sp, and the 0.01 delta absorbs float rounding.
        assertEquals(20f, shownSize(screen), 0.01);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void fullScreenSizeChangesAndIsKept() {
        MainActivity main = startMain();
        typeAndEnter(main, "gut");
        FullscreenActivity screen = fullscreen(main);
        // Each press of bigger adds 2 sp (20, 22, 24), and one press of smaller takes it back to
        // 22.
        screen.findViewById(R.id.btnBigger).performClick();
        screen.findViewById(R.id.btnBigger).performClick();
        assertEquals(24f, shownSize(screen), 0.01);
        screen.findViewById(R.id.btnSmaller).performClick();
        assertEquals(22f, shownSize(screen), 0.01);
        // A newly built full screen also shows 22, so the size is stored and not kept only in the
        // earlier screen.
        assertEquals(22f, shownSize(fullscreen(main)), 0.01);
    }

    /** Opens settings from the drawer, applies the change and goes back as a user does. */
    private static MainActivity changeSettings(MainActivity main, Runnable change) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The drawer's settings item must start SettingsActivity and nothing else.
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The preferences live in a PreferenceFragment placed in content_frame. It is stored in
        // current before change runs, because the lambdas and check reach it only through that
        // field.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        current = fragment;
        change.run();
        // Back starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP. The helper builds that new main
        // screen, so the changed values are read as it starts.
        settings.onBackPressed();
        Intent relaunch = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return mainController(relaunch).get();
    }

    /**
     * Set by changeSettings just before each change runs, and read by check and by the lambdas it
     * runs.
     */
    private static PreferenceFragment current;

    /**
     * The key must name a CheckBoxPreference in the current fragment; setChecked changes it as a
     * tap would.
     */
    private static void check(String key, boolean on) {
        ((CheckBoxPreference) current.findPreference(key)).setChecked(on);
    }

    @Test
    public void settingsStoredAndAppliedAfterRelaunch() {
        // ListPreference values are strings: "30" becomes a text size of 30 as AppPreferences
        // reports it.
        MainActivity main = changeSettings(startMain(), () -> {
            ((ListPreference) current.findPreference("textSize")).setValue("30");
            check("translateByEnter", false);
        });
        assertEquals(30, AppPreferences.getInstance(main).getTextSize());
        float scale = main.getResources().getDisplayMetrics().scaledDensity;
        // Both input and output take the new size, 30 sp.
        assertEquals(30f, main.inputText.getTextSize() / scale, 0.01);
        assertEquals(30f, ((TextView) main.findViewById(R.id.etOutput)).getTextSize() / scale, 0.01);
        main.inputText.setText("Hund");
        // With translateByEnter off, Enter adds a line break to the input and starts no
        // translation, so the progress bar stays hidden.
        main.inputText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(main.inputText.getText().toString().contains("\n"));
        assertNotEquals(View.VISIBLE, main.progressBar.getVisibility());

        // The second round turns automaticTranslate on, after which just setting the text must
        // bring a translation.
        main = changeSettings(main, () -> check("automaticTranslate", true));
        main.inputText.setText("Hund");
        awaitTranslation(main);
        assertNotEquals("", output(main));
    }

    @Test
    public void startSettingsPasteAndFocus() {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "gut"));
        // The clipboard holds "gut" before the relaunch. With pasteFromClipboard on, the new main
        // screen fills its input with it and translates it.
        MainActivity main = changeSettings(startMain(), () -> {
            check("pasteFromClipboard", true);
            check("showKeyboard", true);
        });
        awaitTranslation(main);
        assertEquals("gut", main.inputText.getText().toString());
        assertNotEquals("", output(main));
        // Focus for showKeyboard is checked only after pending work has settled.
        settle();
        assertTrue(main.inputText.hasFocus());
    }
}
