/*
 * Stand-in for the ad network's native ad, which no registry here serves. The stand-in ad manager
 * never loads one.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();
}
