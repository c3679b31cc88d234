/*
 * Handles the rate dialog's No thanks button by marking the app as rated, so RatePrompt never
 * shows the dialog again.
 */
package app.helpers;

import android.content.DialogInterface;

class NoThanksClickListener implements DialogInterface.OnClickListener {
    final RatePrompt prompt;

    NoThanksClickListener(RatePrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences.getInstance(this.prompt.context).setRate(true);
    }
}
