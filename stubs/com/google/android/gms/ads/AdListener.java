/*
 * Stand-in for the ad SDK's listener: d() is the "ad loaded" callback, under the name the app calls.
 * Like the SDK's own base class, it does nothing until a subclass overrides it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void d() {
    }
}
