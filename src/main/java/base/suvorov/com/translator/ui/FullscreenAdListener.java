/*
 * Ad listener for the fullscreen screen whose d() override makes the banner passed at construction
 * visible, printing any exception instead of letting it escape the callback.
 */
package base.suvorov.com.translator.ui;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

class FullscreenAdListener extends AdListener {

    final FullscreenActivity fullscreenActivity;
    final AdView adView;

    FullscreenAdListener(FullscreenActivity fullscreenActivity, AdView adView){
        this.fullscreenActivity = fullscreenActivity;
        this.adView = adView;
    }

    @Override
    public void d() {
        try {
            adView.setVisibility(View.VISIBLE);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
