/*
 * Receives the result of ConsentManager's consent status request and picks the next step; a failed
 * update is ignored and leaves the default ad request in place.
 */
package app.helpers;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

class ConsentStatusListener implements ConsentInfoUpdateListener {
    final ConsentManager manager;

    ConsentStatusListener(ConsentManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this.manager.context);
        // Nothing happens unless d() is true. Then NON_PERSONALIZED switches the ad request,
        // PERSONALIZED keeps the default, and any other status, such as UNKNOWN, shows the form.
        if (consentInformation.d()) {
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                this.manager.requestNonPersonalizedAds();
            } else if (consentStatus != ConsentStatus.PERSONALIZED) {
                this.manager.showConsentForm();
            }
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
    }
}
