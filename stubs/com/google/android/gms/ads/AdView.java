/*
 * Stand-in for the ad SDK's banner view (no ad SDK is served here): a plain View that the layouts
 * hold and that reports every banner request as loaded to its listener. It fetches and draws no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.d();
        }
    }
}
