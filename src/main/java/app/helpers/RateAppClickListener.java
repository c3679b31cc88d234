/*
 * Handles the rate dialog's positive button by opening the store page, which also marks the app as
 * rated.
 */
package app.helpers;

import android.content.DialogInterface;

class RateAppClickListener implements DialogInterface.OnClickListener {
    final RatePrompt prompt;

    RateAppClickListener(RatePrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RatePrompt.openStorePage(this.prompt.context);
    }
}
