// Stand-in for the mobile ads SDK (not served): the callbacks an ad would make. No ad is ever
// loaded or shown, so none of them is called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
