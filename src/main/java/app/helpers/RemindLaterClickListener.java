/*
 * Handles the rate dialog's neutral button by moving the prompt deadline one day ahead, so the
 * prompt can appear again.
 */
package app.helpers;

import android.content.DialogInterface;

class RemindLaterClickListener implements DialogInterface.OnClickListener {
    final RatePrompt prompt;

    RemindLaterClickListener(RatePrompt prompt) {
        this.prompt = prompt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.prompt.postponeRatePrompt();
    }
}
