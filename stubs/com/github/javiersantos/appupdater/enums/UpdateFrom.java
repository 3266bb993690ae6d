/*
 * Stand-in for com.github.javiersantos.appupdater.enums.UpdateFrom of the AppUpdater library (not
 * served here). Written from the calls in this tree: the app store asked for a newer version.
 */
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    /**
     * Only GOOGLE_PLAY here; the library also has GITHUB, AMAZON, FDROID and others.
     */
    GOOGLE_PLAY
}
