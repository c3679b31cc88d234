/*
 * Listener attached to the consent form that ConsentManager builds. When the form closes, a
 * preference for the ad-free option opens the manager's privacy policy URL, while a
 * non-personalized choice switches later ad requests to non-personalized ones. Form errors are
 * ignored.
 */
package app.helpers;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

class ConsentFormCallback extends ConsentFormListener {
    final ConsentManager manager;

    ConsentFormCallback(ConsentManager manager) {
        this.manager = manager;
    }

    @Override
    public void a() {
        this.manager.consentForm.b();
    }

    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
        if (userPrefersAdFree) {
            this.manager.openPrivacyPolicy();
        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            this.manager.requestNonPersonalizedAds();
        }
    }

    @Override
    public void onConsentFormError(String errorDescription) {
    }

    @Override
    public void b() {
    }
}
