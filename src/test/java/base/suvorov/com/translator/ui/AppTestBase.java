package base.suvorov.com.translator.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.helpers.AppPreferences;
import app.helpers.AudioPlayer;
import app.storage.PhraseRepository;
import standin.ServiceStandIn;

/**
 * Runs each test on a fresh app: the app's singletons are dropped (Robolectric gives every test a
 * new application), and the service stand-in runs on 127.0.0.1 with the settings pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void freshApp() throws Exception {
        // Each of these classes must have a static field named exactly "instance", otherwise every
        // test fails here. Setting it to null forces the next getInstance to build again.
        for (Class<?> singleton : new Class<?>[]{AppPreferences.class, PhraseRepository.class, AudioPlayer.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The database and settings files outlive a test here: every test starts without them.
        RuntimeEnvironment.getApplication().deleteDatabase("user_data");
        // commit writes synchronously, so the settings are empty before any activity reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        // The service starts once per JVM. Later tests keep the address because the properties
        // stay set.
        if (System.getProperty("translator.url") == null) {
            String url = ServiceStandIn.start(0);
            System.setProperty("translator.url", url);
            System.setProperty("speech.url", url);
        }
    }

    static ActivityController<MainActivity> mainController(Intent intent) {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static MainActivity startMain() {
        return mainController(new Intent(Intent.ACTION_MAIN)).get();
    }

    /** Idles the main looper until the condition holds, for at most 20 s. */
    static void waitFor(BooleanSupplier condition) {
        // 20000 ms of wall time, not looper time.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Runs posted main-thread work. The sleep gives background threads time between
            // rounds.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets animations (buttons hiding, say) and posted work finish. */
    static void settle() {
        // Advances the looper clock by two seconds, running anything due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Waits until the running translation (if any) has ended. */
    static void awaitTranslation(MainActivity activity) {
        // Returns at once when no translation is running, because the progress bar is already
        // hidden.
        waitFor(() -> activity.progressBar.getVisibility() != View.VISIBLE);
    }

    static void typeAndEnter(MainActivity activity, String text) {
        activity.inputText.setText(text);
        activity.inputText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        awaitTranslation(activity);
    }

    static String output(MainActivity activity) {
        return ((android.widget.TextView) activity.findViewById(com.suvorov.de_en.R.id.etOutput)).getText().toString();
    }
}
