/*
 * Stand-in for com.gc.materialdesign.views.Button of the MaterialDesign library (not served here).
 * Written from the uses in this tree (placed by layouts, cast to Button, setOnClickListener): a
 * clickable button that draws its text (android:text) on a coloured rectangle. A layout's own
 * android:background and android:textColor are kept.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class Button extends TextView {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public Button(Context context) {
        this(context, null);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        if (getPaddingLeft() == 0 && getPaddingTop() == 0 && getPaddingRight() == 0 && getPaddingBottom() == 0) {
            setPadding(padding, padding / 2, padding, padding / 2);
        }
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
            if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "textColor") == null) {
                setTextColor(Color.WHITE);
            }
        }
    }
}
