package app.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Singleton over the default SharedPreferences; setters write asynchronously with apply.
 */
public class AppPreferences {
    private static AppPreferences instance;
    private SharedPreferences prefs;

    private AppPreferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static AppPreferences getInstance(Context context) {
        if (instance == null)
            instance = new AppPreferences(context);
        return instance;
    }

    /**
     * The first read stores a deadline ten days out, 864000 seconds, and returns it.
     */
    public long getInterval() {
        long interval = prefs.getLong("interval", -1);
        if (interval == -1) {
            long tenDaysAhead = (System.currentTimeMillis() / 1000L) + 864000;
            setInterval(tenDaysAhead);
            interval = tenDaysAhead;
        }
        return interval;
    }

    public void setLastSpinnerHistory(int value) {
        prefs.edit().putInt("lastSpinnerHistory", value).apply();
    }

    public void setInterval(long value) {
        prefs.edit().putLong("interval", value).apply();
    }

    public void setPromotion(boolean value) {
        prefs.edit().putBoolean("promotion", value).apply();
    }

    public int getLastSpinnerHistory() {
        return prefs.getInt("lastSpinnerHistory", 2);
    }

    public void setTargetLanguage(int language) {
        prefs.edit().putInt("taal_naar", language).apply();
    }

    public void setRate(boolean value) {
        prefs.edit().putBoolean("rate", value).apply();
    }

    public int getTargetLanguage() {
        return prefs.getInt("taal_naar", 0);
    }

    public void setTextSizeFullScreen(int value) {
        prefs.edit().putInt("textSizeFullScreen", value).apply();
    }

    public int getTextSize() {
        // The text size is stored as a string; a non-numeric value throws NumberFormatException.
        String size = prefs.getString("textSize", "20");
        return Integer.parseInt(size);
    }

    public int getTextSizeFullScreen() {
        return prefs.getInt("textSizeFullScreen", 20);
    }

    public boolean isPasteFromClipboard() {
        return prefs.getBoolean("pasteFromClipboard", false);
    }

    public boolean isPromotion() {
        return prefs.getBoolean("promotion", false);
    }

    public boolean isRated() {
        return prefs.getBoolean("rate", false);
    }

    public boolean isShowKeyboard() {
        return prefs.getBoolean("showKeyboard", false);
    }

    public boolean isAutomaticTranslate() {
        return prefs.getBoolean("automaticTranslate", false);
    }

    public boolean isTranslateByEnter() {
        return prefs.getBoolean("translateByEnter", true);
    }
}
