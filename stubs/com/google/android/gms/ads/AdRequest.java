// Stand-in for the ad service's ad request (com.google.android.gms.ads): its Builder builds the request that AdView.loadAd takes.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
