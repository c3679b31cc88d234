/*
 * Stand-in for the consent SDK's form listener: a() is "form loaded" and b() "form opened", under
 * the names the app calls. Like the SDK's own base class, each callback does nothing by default.
 */
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void a() {
    }

    public void b() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String errorDescription) {
    }
}
