/*
 * Swaps in the regular DejaVu Sans face from the assets right after construction, in code or from
 * XML. This replaces any typeface that layout attributes set.
 */
package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the medium-weight font from the assets.
 */
public class MyTextView_Medium extends TextView {

    public MyTextView_Medium(Context context) {
        super(context);
        init();
    }

    public MyTextView_Medium(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/DejaVuSans.ttf"));
    }
}
