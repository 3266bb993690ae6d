/*
 * Stand-in for com.google.android.gms.ads.AdView of Google Mobile Ads (an ad service not served
 * here). Written from the uses in this tree (a field type only): a banner slot that stays empty,
 * since the stand-in ad service has no fill.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
