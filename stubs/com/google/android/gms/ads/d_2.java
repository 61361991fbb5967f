// Stand-in for the ad service's ad request (com.google.android.gms.ads): a() gives the request that AdView.a takes.
package com.google.android.gms.ads;

public class d_2 {
    public d_2 a() {
        return this;
    }
}
