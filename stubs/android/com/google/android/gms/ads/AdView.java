/*
 * Stand-in for the Google Mobile Ads banner, which no registry here serves: a plain view that
 * fetches and shows no ad; the layout gives it a solid placeholder colour.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Loads nothing here, unlike the real AdView, which requests an ad.
     */
    public void loadAd(AdRequest request)
    {
    }
}
