/*
 * Android helper statics for dp, sp and pixel conversion, clipboard reading and writing, showing
 * and hiding the soft keyboard, and a centered short toast. Both clipboard methods pick the legacy
 * text clipboard below API 11 and the ClipData clipboard otherwise. getClipboardText hands the
 * first item of the primary clip to readClipItemText. That method tries the item's text, then the
 * text behind its URI, then its intent as a URI string. copyToClipboard reuses showToast to
 * confirm a copy. No state is kept between calls.
 */
package app.helpers;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.suvorov.de_en.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class AndroidUtils {
    /**
     * Scales by densityDpi over the 160 dpi baseline: on a 480 dpi screen the factor is 3, so 10
     * dp gives 30 px.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Converts a size in sp to dp: scaled by the user's font scale over the display density.
     */
    public static float convertSPtoDP(float sp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, with density 3.0 and a font scale of 1.1 (scaledDensity 3.3), 10 sp gives
        // 11 dp.
        return sp * metrics.scaledDensity / metrics.density;
    }

    /**
     * Maps 0 to 1 and every other value, including 1 and 5, to 0.
     */
    public static int flipBit(int bit) {
        if (bit == 0)
            return 1;
        return 0;
    }

    // Reads the clip item as text, falling back to its URI or intent
    private static CharSequence readClipItemText(Context context, ClipData.Item item) {
        CharSequence text = item.getText();
        if (text != null) {
            return text;
        }
        Uri uri = item.getUri();
        if (uri != null) {
            FileInputStream stream = null;
            try {
                // Asks the content resolver for the URI's data as any text MIME type; with no
                // descriptor the stream stays null, nothing is read and the result is an empty
                // string.
                AssetFileDescriptor descriptor = context.getContentResolver()
                        .openTypedAssetFileDescriptor(uri, "text/*", null);
                if (descriptor != null) {
                    stream = descriptor.createInputStream();
                }

                InputStreamReader reader = null;
                if (stream != null) {
                    // Bytes are decoded as UTF-8 whatever the source's own charset is.
                    reader = new InputStreamReader(stream, "UTF-8");
                }

                StringBuilder builder = new StringBuilder(128);
                char[] buffer = new char[8192];
                int num;
                if (reader != null) {
                    // Reads up to 8192 chars per pass and stops once read returns -1 at the end of
                    // the stream.
                    while ((num = reader.read(buffer)) > 0) {
                        builder.append(buffer, 0, num);
                    }
                }

                text = builder.toString();
            } catch (FileNotFoundException e) {
                // A URI that cannot be opened as text is returned as its string form instead of
                // its content.
                return uri.toString();
            } catch (IOException e) {
                Log.w("ClippedData", "Failure loading text", e);
                // Other read failures are logged, and the exception's description becomes the clip
                // text.
                text = e.toString();
            } finally {
                // Runs on every path, including the early return for FileNotFoundException; only
                // the stream is closed here.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return text;
        } else {
            Intent intent = item.getIntent();
            if (intent != null) {
                // Produces an "intent:" style URI.
                return intent.toUri(Intent.URI_INTENT_SCHEME);
            }
        }

        return "";
    }

    public static String getClipboardText(Context ctx) {
        CharSequence clip = "";
        // Below API 11 only the legacy text clipboard exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            @SuppressWarnings("deprecation")
            android.text.ClipboardManager clipboard =
                    (android.text.ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            // The legacy clipboard's getText can return null, which reads as empty below.
            if (clipboard == null) {
                return "";
            }
            //noinspection deprecation
            clip = clipboard.getText();

        } else {
            android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = clipboard != null ? clipboard.getPrimaryClip() : null;
            if (data == null) {
                return "";
            } else {
                // Only the first item is read; any further items in a multi-item clip are ignored.
                clip = readClipItemText(ctx, data.getItemAt(0));
            }

        }
        // Every path ends in an empty string or a non-null result, so callers always get a String.
        return clip == null ? "" : clip.toString();
    }

    public static void hideKeyboard(Context ctx, View view) {
        // A missing input method service makes this a no-op; flags 0 hides the keyboard however it
        // was shown.
        InputMethodManager manager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null)
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void copyToClipboard(Context ctx, String str) {
        // Any exception from the clipboard service or resources is caught and printed, so callers
        // never see a failure.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                @SuppressWarnings("deprecation")
                android.text.ClipboardManager clipboardManager =
                        (android.text.ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager == null)
                    return;
                //noinspection deprecation
                clipboardManager.setText(str);
            } else {
                android.content.ClipboardManager clipboardManager =
                        (android.content.ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is the same R.string.copy text that the confirmation toast shows.
                ClipData clipData = ClipData.newPlainText(ctx.getResources().getString(R.string.copy), str);
                if (clipboardManager == null)
                    return;
                clipboardManager.setPrimaryClip(clipData);

                // Only the API 11+ path confirms with a toast; the legacy path copies silently.
                showToast(ctx, ctx.getResources().getString(R.string.copy));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showKeyboard(Context ctx, View view) {
        InputMethodManager manager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT makes this an implicit request, which the system may decline; a missing
        // service makes it a no-op.
        if (manager != null)
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showToast(Context ctx, String msg) {
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static boolean alwaysTrue(int x) {
        return true;
    }
}
