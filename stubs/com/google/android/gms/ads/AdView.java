/*
 * Stand-in for com.google.android.gms.ads.AdView of Google Mobile Ads (an ad service not served
 * here). Written from the uses in this tree (a field type only): the banner is never made, so it
 * holds nothing.
 */
package com.google.android.gms.ads;

public class AdView {
}
