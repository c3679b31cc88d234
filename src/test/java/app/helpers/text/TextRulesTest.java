/*
 * Checks TextSplitter's cut rules, including that parts rejoin to the text and stay within max. It
 * also checks Translator's dictionary marker and its empty result on failure. translateWith points
 * translator.url at a chosen service only for one call.
 */
package app.helpers.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import standin.ServiceStandIn;

public class TextRulesTest {

    @Test
    public void splitCutsAtSentenceEndThenSpaceThenHard() {
        assertTrue(TextSplitter.split("", 300).isEmpty());
        // With max 15, the '.' is the last sentence end in the first 15 characters. The cut falls
        // after it, and the space that follows joins the first part.
        assertEquals(List.of("Ein Hund. ", "Eine Katze"), TextSplitter.split("Ein Hund. Eine Katze", 15));
        // With max 14, no sentence end fits, so the cut falls after the space following "kleiner",
        // at position 12.
        assertEquals(List.of("Ein kleiner ", "Hund"), TextSplitter.split("Ein kleiner Hund", 14));
        // Without a space or sentence end, the cut falls at exactly 10 characters.
        assertEquals(List.of("Donaudampf", "schiff"), TextSplitter.split("Donaudampfschiff", 10));
        String text = "Satz eins ist hier! Und noch einer? Ja. ".repeat(30);
        List<String> parts = TextSplitter.split(text, 200);
        // Joining the parts must give back the text exactly, and each part must have at most 200
        // characters.
        assertEquals(text, String.join("", parts));
        for (String part : parts) {
            assertTrue(part.length() <= 200);
        }
    }

    private static String translateWith(String service, String text) {
        // The previous value is restored in finally, so other tests keep their service URL.
        String before = System.getProperty("translator.url");
        System.setProperty("translator.url", service);
        try {
            return Translator.translate(text, "en", "de");
        } finally {
            if (before == null) {
                System.clearProperty("translator.url");
            } else {
                System.setProperty("translator.url", before);
            }
        }
    }

    @Test
    public void singleWordCarriesDictionaryMarkerSentenceDoesNot() throws Exception {
        String service = ServiceStandIn.start(0);
        String word = translateWith(service, "Hund");
        // Exactly two sides means the marker appears only once.
        String[] sides = word.split("\n\n###dict");
        assertEquals(2, sides.length);
        assertTrue(List.of(sides[1].split("\n")).contains("dog"));
        assertFalse(translateWith(service, "Hund und Katze").contains("###dict"));
    }

    @Test
    public void failureGivesEmptyText() throws Exception {
        // A port that was bound and then closed gives a refused connection, which must yield "".
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        assertEquals("", translateWith("http://127.0.0.1:" + closed.getLocalPort(), "Hund"));
        // An unknown path on the running service must also give "".
        assertEquals("", translateWith(ServiceStandIn.start(0) + "/nothing-here", "Hund"));
    }
}
