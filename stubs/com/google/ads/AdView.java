// Stand-in for the AdMob banner view, which no registry serves: main.xml inflates it, and it serves
// no ad, so it stays empty and takes no room.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty body: no request is made, unlike AdMob, where loadAd fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
