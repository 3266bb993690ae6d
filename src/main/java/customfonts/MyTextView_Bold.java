/*
 * Applies the bold DejaVu Sans face from the assets in both constructors, so views built in code
 * and views inflated from XML look alike. Each instance loads the font file again.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the bold font from the assets.
 */
public class MyTextView_Bold extends TextView {

    public MyTextView_Bold(Context context) {
        super(context);
        init();
    }

    public MyTextView_Bold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DejaVuSans-Bold.ttf"));
    }
}
