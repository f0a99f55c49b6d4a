// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not served by any registry for this build.
// Plain stand-in: no ad service is contacted; a request carries nothing.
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
