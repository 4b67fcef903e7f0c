// Stand-in for the mobile ads SDK (not served): a request that carries nothing, because no ad is
// ever loaded.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
