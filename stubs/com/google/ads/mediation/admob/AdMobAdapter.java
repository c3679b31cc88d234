/*
 * Stand-in for the ad network adapter class: the app only names it as the key of its extras.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
