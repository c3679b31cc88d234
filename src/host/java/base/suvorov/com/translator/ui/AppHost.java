/*
 * Drives the app's main screen once from the command line and prints what it shows. main runs the
 * single JUnit method start through JUnitCore, because only then does the class's Robolectric
 * runner provide an Android environment and the app's resources. start points both service URL
 * properties at a local service, types the input, and presses ENTER. It then idles the main looper
 * until the progress bar hides and reads the result views. Every failure's trace goes to stderr,
 * and the exit code tells success from failure.
 */
package base.suvorov.com.translator.ui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.suvorov.de_en.R;

import java.util.concurrent.TimeUnit;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.ServiceStandIn;

/**
 * The app's host on this machine (not a test): starts the service stand-in on 127.0.0.1 with the
 * settings pointing at it, launches MainActivity under Robolectric with the real manifest and
 * resources, types the text given in the system property "text", presses ENTER, waits for the
 * translation and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) {
        // Request.method restricts the run to start alone, so JUnitCore still goes through the
        // class's runner.
        Result result = new JUnitCore().run(Request.method(AppHost.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The returned base URL must be in both properties before the activity is built, since
        // translating and speaking read them at each request.
        String url = ServiceStandIn.start(0);
        System.setProperty("translator.url", url);
        System.setProperty("speech.url", url);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a "text" property, an empty string is typed.
        activity.inputText.setText(System.getProperty("text", ""));
        activity.inputText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Each round runs 10 ms of main-looper work and then sleeps, so results posted from other
        // threads can arrive. If the bar is never VISIBLE, the loop is skipped.
        while (activity.progressBar.getVisibility() == View.VISIBLE) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // One more second of looper time lets updates posted after the bar hid run before the
        // views are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The visibility of ivCheckVan alone decides the printed direction: visible reads as
        // English to German.
        boolean toGerman = activity.findViewById(R.id.ivCheckVan).getVisibility() == View.VISIBLE;
        System.out.println("Direction: " + (toGerman ? "English -> Deutsch" : "Deutsch -> English"));
        System.out.println("Input:     " + activity.inputText.getText());
        System.out.println("Output:    " + ((TextView) activity.findViewById(R.id.etOutput)).getText());
        RecyclerView words = activity.findViewById(R.id.rvOutputWords);
        if (words.getVisibility() == View.VISIBLE) {
            System.out.println("Word list:");
            // Each row is built fresh through row instead of read from laid-out children, so every
            // adapter item prints, even ones off screen.
            for (int i = 0; i < words.getAdapter().getItemCount(); i++) {
                System.out.println("  " + ((TextView) row(words, i).findViewById(R.id.tvWordName)).getText());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // The raw adapter is cast so a holder of view type 0 can be created and bound to the
        // position, apart from what the list currently displays.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
