/*
 * Decides on construction whether to show the rate-this-app dialog: only when the app is not yet
 * marked as rated and the deadline stored in AppPreferences has passed. The positive button opens
 * the store and marks the app rated. No thanks only marks it rated. The neutral button pushes the
 * deadline one day forward through postponeRatePrompt.
 */
package app.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.suvorov.de_en.R;

public class RatePrompt {
    Context context;

    public RatePrompt(Context context) {
        this.context = context;

        if (!AppPreferences.getInstance(context).isRated()) {
            if (this.shouldShowRatePrompt())
                showRateDialog();
        }
    }

    private boolean shouldShowRatePrompt() {
        long interval = AppPreferences.getInstance(this.context).getInterval();
        // Both sides are in seconds since the epoch; a deadline of 1000 passes once the clock
        // reads 1001.
        return interval < System.currentTimeMillis() / 1000L;
    }

    public static void openStorePage(Context ctx) {
        // Marked as rated before launching, so the prompt stops even when no store app is
        // installed and the launch fails.
        AppPreferences.getInstance(ctx).setRate(true);
        String id = ctx.getPackageName();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market: scheme needs a store app; without one there is nothing to open.
        intent.setData(Uri.parse("market://details?id=" + id));

        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showRateDialog() {
        // 8 dp converted to pixels for the message padding.
        int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8, this.context.getResources().getDisplayMetrics());

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

        TextView content = new TextView(this.context);
        content.setTextSize(18.0f);
        content.setTextColor(Color.BLACK);
        content.setPadding(padding, padding, padding, padding);
        // Blank lines around the message and a row of five stars.
        content.setText("\n" + this.context.getString(R.string.rate_text) + "\n★★★★★\n");
        content.setGravity(Gravity.CENTER_HORIZONTAL);

        builder.setView(content);

        builder.setTitle(this.context.getString(R.string.rate_title));
        builder.setPositiveButton(this.context.getString(R.string.rate_this_app), new RateAppClickListener(this));
        builder.setNegativeButton(this.context.getString(R.string.no_thanks), new NoThanksClickListener(this));
        builder.setNeutralButton(this.context.getString(R.string.another_time), new RemindLaterClickListener(this));

        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new RateDialogShowListener(this, dialog));

        dialog.show();
    }

    final void postponeRatePrompt() {
        // Moves the deadline to 86400 seconds (one day) from now.
        long future = (System.currentTimeMillis() / 1000L) + 86400;
        AppPreferences.getInstance(this.context).setInterval(future);
    }
}
