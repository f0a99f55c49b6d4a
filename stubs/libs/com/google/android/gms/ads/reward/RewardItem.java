// Stand-in for Google Mobile Ads (com.google.android.gms.ads), not served by any registry for this build.
// Plain stand-in: the reward granted after a rewarded video.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
