/*
 * Stand-in for com.github.javiersantos.appupdater.AppUpdater of the AppUpdater library (not served
 * here). Written from the calls in this tree (constructor, setDisplay, setUpdateFrom, showEvery,
 * start). It would ask an app store for a newer version of the app; no store can be reached here,
 * so it finds no update and shows nothing.
 */
package com.github.javiersantos.appupdater;

import android.content.Context;

import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

public class AppUpdater {

    private final Context context;
    private Display display;
    private UpdateFrom updateFrom;
    private int showEvery;

    public AppUpdater(Context context) {
        this.context = context;
    }

    public AppUpdater setDisplay(Display display) {
        this.display = display;
        return this;
    }

    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        this.updateFrom = updateFrom;
        return this;
    }

    public AppUpdater showEvery(int times) {
        this.showEvery = times;
        return this;
    }

    public void start() {
        // No newer version is found, so there is nothing to show.
    }
}
