/*
 * Resolves a color resource id, through ContextCompat on API 23 and later and through the older
 * Resources.getColor call below that.
 */
package app.helpers;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class ColorUtil {
    public static int getColorCompat(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            //noinspection deprecation
            return context.getResources().getColor(id);
        }
    }
}
