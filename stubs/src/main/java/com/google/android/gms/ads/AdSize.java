// Stand-in for Google Mobile Ads' AdSize: a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int widthDp, int heightDp) {
        this.width = widthDp;
        this.height = heightDp;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * An anchored banner as wide as asked, as tall as the standard banner that width holds:
     * 90 dp from 728 dp (leaderboard), 60 dp from 468 dp (full banner), else 50 dp (phones).
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        int heightDp;
        if (widthDp >= 728) {
            heightDp = 90;
        } else if (widthDp >= 468) {
            heightDp = 60;
        } else {
            heightDp = 50;
        }
        return new AdSize(widthDp, heightDp);
    }
}
