package app.helpers.speech;

import app.helpers.HttpClientFactory;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the text-to-speech web service. Its address is the system property speech.url, which runs
 * and tests point at the stand-in on 127.0.0.1.
 */
public class SpeechLoader {

    /**
     * Returns the audio of text spoken in lang, or null when anything fails.
     */
    public static byte[] loadAudio(String lang, String text) {
        try {
            // The property holds only the base address, and /translate_tts is appended to it.
            // addQueryParameter encodes the text, so spaces and umlauts need no escaping.
            HttpUrl url = HttpUrl.get(System.getProperty("speech.url", "https://translate.google.com")
                    + "/translate_tts").newBuilder()
                    .addQueryParameter("ie", "UTF-8")
                    .addQueryParameter("client", "tw-ob")
                    .addQueryParameter("tl", lang)
                    .addQueryParameter("q", text)
                    .build();
            try (Response response = HttpClientFactory.createClient()
                    .newCall(new Request.Builder().url(url).build()).execute()) {
                // Any status outside 2xx also gives null. The response is closed in every case.
                return response.isSuccessful() ? response.body().bytes() : null;
            }
        } catch (Exception e) {
            // Every exception ends here, including a property that is not a valid URL.
            e.printStackTrace();
            return null;
        }
    }
}
