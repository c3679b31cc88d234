/*
 * Tints all three rate dialog buttons with the groen_hoofd color once the dialog is shown.
 */
package app.helpers;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.suvorov.de_en.R;

class RateDialogShowListener implements DialogInterface.OnShowListener {
    final RatePrompt prompt;
    final AlertDialog dialog;

    RateDialogShowListener(RatePrompt prompt, AlertDialog dialog) {
        this.prompt = prompt;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // This runs from onShow because AlertDialog.getButton returns null until the dialog is
        // shown. All three buttons exist, since RatePrompt sets each of them.
        int color = ColorUtil.getColorCompat(this.prompt.context, R.color.groen_hoofd);
        this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
        this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(color);
    }
}
