/*
 * Sends one text to the translation service as a GET with query parameters and folds the JSON
 * array it answers into a single string. Element 0 of the answer gives the sentence translations.
 * Element 1, when present, gives dictionary entries whose words are appended after a marker. Every
 * failure, from a bad URL through the HTTP status to an unexpected JSON shape, ends in "".
 */
package app.helpers.text;

import org.json.JSONArray;

import app.helpers.HttpClientFactory;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the translation web service. Its address is the system property translator.url, which runs
 * and tests point at the stand-in on 127.0.0.1.
 */
public class Translator {

    /**
     * Returns the translation, followed for a single word by "\n\n###dict" and one dictionary word
     * per line; "" when anything fails.
     */
    public static String translate(String text, String targetLang, String sourceLang) {
        try {
            // HttpUrl.get throws on a malformed translator.url, and the catch below turns that
            // into "".
            HttpUrl url = HttpUrl.get(System.getProperty("translator.url", "https://translate.googleapis.com")
                    + "/translate_a/single").newBuilder()
                    .addQueryParameter("client", "gtx")
                    .addQueryParameter("sl", sourceLang)
                    .addQueryParameter("tl", targetLang)
                    .addQueryParameter("dt", "t")
                    .addQueryParameter("dt", "bd")
                    .addQueryParameter("q", text)
                    .build();
            try (Response response = HttpClientFactory.createClient()
                    .newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-success status returns "" without reading the body.
                if (!response.isSuccessful()) {
                    return "";
                }
                JSONArray root = new JSONArray(response.body().string());
                StringBuilder result = new StringBuilder();
                // Each sentence item is an array whose first element is its translated piece; the
                // pieces are joined without separators, and optString gives "" for a missing
                // piece.
                JSONArray sentences = root.getJSONArray(0);
                for (int i = 0; i < sentences.length(); i++) {
                    result.append(sentences.getJSONArray(i).optString(0));
                }
                JSONArray dictionary = root.optJSONArray(1);
                // Dictionary words are added only when some translation text came back.
                if (dictionary != null && result.length() > 0) {
                    String separator = "\n\n###dict";
                    for (int i = 0; i < dictionary.length(); i++) {
                        // Element 1 of each dictionary entry is its word list. The first word
                        // follows "\n\n###dict" and later ones follow "\n". For example, "dog"
                        // with words dog and hound gives "dog\n\n###dictdog\nhound".
                        JSONArray words = dictionary.getJSONArray(i).getJSONArray(1);
                        for (int j = 0; j < words.length(); j++) {
                            result.append(separator).append(words.getString(j));
                            separator = "\n";
                        }
                    }
                }
                return result.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
