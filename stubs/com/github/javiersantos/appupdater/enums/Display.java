/*
 * Stand-in for com.github.javiersantos.appupdater.enums.Display of the AppUpdater library (not
 * served here). Written from the calls in this tree: how an update would be shown.
 */
package com.github.javiersantos.appupdater.enums;

public enum Display {
    /**
     * Only DIALOG here; the library also has SNACKBAR and NOTIFICATION.
     */
    DIALOG
}
