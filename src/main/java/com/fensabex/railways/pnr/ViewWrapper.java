/*
 * Generic RecyclerView holder that simply wraps any given view as its item.
 */
package com.fensabex.railways.pnr;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewWrapper <V extends View> extends RecyclerView.ViewHolder {
    public ViewWrapper(V itemView) {
        super(itemView);
    }
}
