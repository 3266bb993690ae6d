/*
 * Stand-in for com.gc.materialdesign.views.ButtonRectangle of the MaterialDesign library (not
 * served here). Written from the uses in this tree (placed by layouts, setOnClickListener): the
 * rectangular button, a Button that draws its text on a coloured rectangle.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class ButtonRectangle extends Button {

    public ButtonRectangle(Context context) {
        super(context);
    }

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
