// Stand-in for Google Mobile Ads (not rebuilt): the members the activities call. No ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
