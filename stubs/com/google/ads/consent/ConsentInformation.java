/*
 * Stand-in for the consent SDK's consent information (no consent service is reached here). It
 * answers a request with the status it holds, UNKNOWN until consent is given, and d() says whether
 * the user may be in the EEA: here the location is unknown, which counts as yes.
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private ConsentStatus status = ConsentStatus.UNKNOWN;

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(status);
    }

    public boolean d() {
        return true;
    }
}
