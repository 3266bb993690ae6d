package tools.techno.livetrainstatus.splashexit.activity.adsplashexit.views.KenBurnsView;

import android.graphics.RectF;

/**
 * Supplies the next pan and zoom step, given the drawable bounds and current viewport.
 */
public interface TransitionGenerator {

    /**
     * Creates the next transition.
     *
     * @param drawableBounds The bounds of the drawable.
     * @param viewport The current viewport.
     * @return The next transition.
     */
    Transition generateNextTransition(RectF drawableBounds, RectF viewport);
}
