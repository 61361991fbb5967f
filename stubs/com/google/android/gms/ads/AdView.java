// Stand-in for the ad service's banner view (com.google.android.gms.ads): it takes the ad request and shows a plain grey banner in place of an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.GRAY);
    }

    /**
     * Ignores the request, where the real AdView loads an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
