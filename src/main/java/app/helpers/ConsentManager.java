/*
 * Ad consent flow in which construction at once requests the consent status for the app's AdMob
 * id. ConsentStatusListener then either switches to non-personalized ads or calls showConsentForm.
 * The form reports back through ConsentFormCallback, which reaches consentForm, context and the
 * package-private methods here.
 */
package app.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.suvorov.de_en.R;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentManager {
    /**
     * The request that every ad is loaded with; it carries the non-personalized flag once the
     * consent status asks for it.
     */
    public static AdRequest adRequest = new AdRequest.Builder().build();
    ConsentForm consentForm;
    Context context;
    private boolean hasUrl;
    private String url;

    public ConsentManager(Context context, String url) {
        this.context = context;
        // Records whether a URL was passed; the form builder gets its extra option only in that
        // case, and openPrivacyPolicy parses this same URL.
        this.hasUrl = url != null;
        this.url = url;
        this.requestConsentInfo();
    }

    final void showConsentForm() {
        ConsentForm.Builder builder = new ConsentForm.Builder(this.context, this.getPrivacyPolicyUrl())
                .withListener(new ConsentFormCallback(this))
                .d()
                .c();
        if (this.hasUrl) {
            builder.b();
        }
        // Kept in a field so ConsentFormCallback can reach the built form.
        this.consentForm = builder.a();
        this.consentForm.a();
    }

    private URL getPrivacyPolicyUrl() {
        // Stays null when the privacy_policy_url string is not a valid URL.
        URL url = null;
        try {
            url = new URL(this.context.getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    private void requestConsentInfo() {
        String[] ids = new String[]{this.context.getString(R.string.admob_id)};
        ConsentInformation.getInstance(this.context).requestConsentInfoUpdate(ids, new ConsentStatusListener(this));
    }

    final void openPrivacyPolicy() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
        this.context.startActivity(intent);
    }

    final void requestNonPersonalizedAds() {
        Bundle extras = new Bundle();
        // The npa extra set to "1" in the AdMob network extras asks for non-personalized ads.
        extras.putString("npa", "1");
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        // Ads loaded from now on use this request.
        adRequest = builder.build();
    }
}
