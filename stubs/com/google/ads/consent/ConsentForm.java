/*
 * Stand-in for the consent SDK's form: a() loads it and tells the listener, b() opens it and tells
 * the listener. It draws no form; the builder's options (d() personalized, c() non-personalized,
 * b() ad-free) change nothing here.
 */
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void a() {
        if (listener != null) {
            listener.a();
        }
    }

    /**
     * This opens even if a() never ran, whereas the SDK reports an error in that case.
     */
    public void b() {
        if (listener != null) {
            listener.b();
        }
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyPolicyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder d() {
            return this;
        }

        public Builder c() {
            return this;
        }

        public Builder b() {
            return this;
        }

        public ConsentForm a() {
            return new ConsentForm(listener);
        }
    }
}
