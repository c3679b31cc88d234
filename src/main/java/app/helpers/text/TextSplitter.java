package app.helpers.text;

import java.util.ArrayList;

/**
 * Cuts a text into parts of at most max characters that join back to the text.
 */
public class TextSplitter {

    /**
     * Each part ends after the last sentence end (. ! ? or a line break) that fits, else after the
     * last space, else at max characters. An empty text gives no part.
     */
    public static ArrayList<String> split(String text, int max) {
        // max must be at least 1. With 0, the loop's start would never move.
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        while (start < text.length()) {
            int end = Math.min(start + max, text.length());
            if (end < text.length()) {
                end = cutPosition(text, start, end);
            }
            parts.add(text.substring(start, end));
            start = end;
        }
        return parts;
    }

    /**
     * Scans back from end, and the last sentence end that fits wins over any space. A cut right
     * after the first character is never taken. Example: "Ein Hund. Eine Katze" with max 15 finds
     * '.' at index 8, giving cut 9, and the following space makes it 10.
     */
    private static int cutPosition(String text, int start, int end) {
        int space = -1;
        for (int cut = end; cut > start + 1; cut--) {
            char c = text.charAt(cut - 1);
            if (".!?\n".indexOf(c) >= 0) {
                // The space after the sentence end stays with its sentence when it fits
                return cut < end && text.charAt(cut) == ' ' ? cut + 1 : cut;
            }
            if (c == ' ' && space < 0) {
                space = cut;
            }
        }
        // A found space is always greater than start + 1, so > 0 tells found from not found.
        return space > 0 ? space : end;
    }
}
