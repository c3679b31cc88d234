/*
 * Ad listener for the history screen: its d() override sets the banner passed at construction to
 * visible, catching and printing any exception thrown while doing so.
 */
package base.suvorov.com.translator.ui;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

class HistoryAdListener extends AdListener {

    final HistoryActivity historyActivity;
    final AdView adView;

    HistoryAdListener(HistoryActivity historyActivity, AdView adView){
        this.historyActivity = historyActivity;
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
