/*
 * Stand-in for the Google Mobile Ads interstitial, which no registry here serves: it fetches and
 * shows no ad. A load counts as filled only after a test sets fill; show() only counts the call.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    public static boolean fill;
    public static int shown;
    private boolean loaded;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void loadAd(AdRequest request)
    {
        // Set at once here; the real ad loads asynchronously.
        loaded = fill;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void show()
    {
        shown++;
        loaded = false;
    }
}
