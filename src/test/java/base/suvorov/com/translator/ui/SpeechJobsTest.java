/*
 * Runs the app's speech playback against a local HTTP server and Robolectric's media player
 * shadow. The server answers each /translate_tts request with the bytes of "lang|text" and counts
 * the requests. The shadow's media info provider reads each clip file from the cache, records its
 * text in played, deletes it and reports a 100 ms clip. Tests press the speak or word-play
 * buttons, wait for the expected number of requests and advance the main looper so clips finish.
 * They then compare played with the expected text and language.
 */
package base.suvorov.com.translator.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.suvorov.de_en.R;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.helpers.AudioPlayer;

/**
 * The speech service here answers "lang|text" as the audio, and every clip plays for 100 ms, so
 * the order of what is played shows which parts were spoken, in which language.
 */
public class SpeechJobsTest extends AppTestBase {

    /**
     * Bound to a free loopback port for each test. It is stopped in stopSpeech, or earlier by a
     * test to make requests fail.
     */
    private HttpServer speech;
    /**
     * Written by the media info callback and read or cleared by the tests, so it is a synchronized
     * list.
     */
    private final List<String> played = Collections.synchronizedList(new ArrayList<>());
    /**
     * Counts answered requests. It is incremented on the server's handler threads, so it is
     * atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void recordingSpeech() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for speech.url.
        speech = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        speech.createContext("/translate_tts", exchange -> {
            String lang = "", text = "";
            // Each query pair's value is the text after its first '=', URL-decoded. tl= sets the
            // language and q= the text, so tl=de&q=Hund+da is answered with "de|Hund da". A later
            // pair with the same key overrides an earlier one.
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String value = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8);
                lang = pair.startsWith("tl=") ? value : lang;
                text = pair.startsWith("q=") ? value : text;
            }
            byte[] audio = (lang + "|" + text).getBytes(StandardCharsets.UTF_8);
            // Counted before the body is written, so a matching count does not yet mean the app
            // holds the audio.
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, audio.length);
            exchange.getResponseBody().write(audio);
            exchange.close();
        });
        speech.start();
        // Points speech.url at this server's base address on the chosen port.
        System.setProperty("speech.url", "http://127.0.0.1:" + speech.getAddress().getPort());
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // AudioPlayer writes each clip to a new cache file just before it plays it
            for (File clip : cache.listFiles((dir, name) -> name.startsWith("morella"))) {
                try {
                    played.add(new String(Files.readAllBytes(clip.toPath()), StandardCharsets.UTF_8));
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
                clip.delete();
            }
            // Every clip reports a 100 ms duration with no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    @After
    public void stopSpeech() {
        // Stops at once, with no grace period for open exchanges.
        speech.stop(0);
    }

    private static void playFor(int ms) {
        // Advances the main looper's clock, which drives the shadow player's timing, so 100 ms
        // ends one clip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until the speech service has answered n times and the answers have been queued. */
    private void awaitLoaded(int n) throws InterruptedException {
        waitFor(() -> requests.get() == n);
        // The request count rises before each body is sent, so this pause gives the last answer
        // time to reach the player's queue.
        Thread.sleep(300);
    }

    private static String text(int parts) {
        StringBuilder text = new StringBuilder();
        // Appends sentences until the length reaches 200*(parts-1)+50 characters, for example at
        // least 450 for parts 3. The tests expect the speak button to send that text as three
        // requests.
        for (int i = 0; text.length() < 200 * (parts - 1) + 50; i++) {
            text.append("Satz ").append(i).append(" ist hier. ");
        }
        return text.toString();
    }

    @Test
    public void speakButtonsSpeakWholeTextInPartsInItsLanguage() throws Exception {
        MainActivity activity = startMain();
        String input = text(3);
        activity.inputText.setText(input);
        activity.findViewById(R.id.btnSpeak1).performClick();
        awaitLoaded(3);
        // 1000 ms is far more than three 100 ms clips need.
        playFor(1000);
        assertEquals(3, played.size());
        StringBuilder spoken = new StringBuilder();
        // Each clip must be German, and the texts after "de|" must join back into the exact input,
        // so the split neither loses nor adds characters.
        for (String clip : played) {
            assertTrue(clip.startsWith("de|"));
            spoken.append(clip.substring(3));
        }
        assertEquals(input, spoken.toString());

        typeAndEnter(activity, "Hund");
        played.clear();
        activity.findViewById(R.id.btnSpeak2).performClick();
        // The second speak button speaks the English output once.
        waitFor(() -> played.size() == 1);
        assertTrue(played.get(0), played.get(0).startsWith("en|"));
    }

    @Test
    public void playWordSwapsToSpinnerAndBack() throws Exception {
        MainActivity activity = startMain();
        typeAndEnter(activity, "Hund");
        RecyclerView list = activity.findViewById(R.id.rvOutputWords);
        // Row 1 of the word list, bound fresh. Its button, spinner and word are all read from this
        // same view.
        View row = TranslateJobsTest.row(list, 1);
        View button = row.findViewById(R.id.btnPlayWord);
        View spinner = row.findViewById(R.id.progressPlayWord);
        String word = ((android.widget.TextView) row.findViewById(R.id.tvWordName)).getText().toString();

        button.performClick();
        // While the clip loads, the button gives way to the spinner.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitFor(() -> button.getVisibility() == View.VISIBLE && played.size() == 1);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals("en|" + word, played.get(0));

        // With the server down the request fails, yet the button still comes back, the spinner
        // hides and nothing more is played.
        speech.stop(0);
        button.performClick();
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, spinner.getVisibility());
        assertEquals(1, played.size());
    }

    @Test
    public void clearAndLeavingStopPlaybackAndDropQueue() throws Exception {
        MainActivity activity = startMain();
        activity.inputText.setText(text(3));
        activity.findViewById(R.id.btnSpeak1).performClick();
        awaitLoaded(3);
        AudioPlayer player = AudioPlayer.getInstance(activity);
        // After three answers, the first clip is already playing.
        assertTrue(player.isPlaying());
        activity.findViewById(R.id.btnRemovePaste).performClick();
        // Clearing stops it and drops the queued parts, so after 1000 ms only the first clip was
        // ever taken up.
        assertFalse(player.isPlaying());
        playFor(1000);
        assertEquals(1, played.size());

        // Second round: the requests total six, three per round, and played reaches 2 with the new
        // round's first clip. setText sets the input whatever this press did.
        activity.findViewById(R.id.btnRemovePaste).performClick();
        activity.inputText.setText(text(3));
        activity.findViewById(R.id.btnSpeak1).performClick();
        awaitLoaded(6);
        assertEquals(2, played.size());
        // Leaving the screen stops playback and drops the rest of the queue in the same way.
        activity.onStop();
        assertFalse(player.isPlaying());
        playFor(1000);
        assertEquals(2, played.size());
    }

    @Test
    public void queuedPartsAllPlayAfterEachOther() {
        AudioPlayer player = AudioPlayer.getInstance(startMain());
        // playChunk starts clip 1 at once, and addChunk queues clips 2 and 3. Each clip is
        // recorded when it is taken up: 1 at the start, 2 after 100 ms and 3 after 200 ms.
        player.playChunk("1".getBytes());
        player.addChunk("2".getBytes());
        player.addChunk("3".getBytes());
        playFor(100);
        playFor(100);
        assertEquals(List.of("1", "2", "3"), played);
    }
}
