/*
 * Stand-in for com.facebook.ads.Ad of Facebook Audience Network (an ad service no registry serves
 * here). Written from the calls in this tree: the listener callbacks receive the ad as an Ad.
 */
package com.facebook.ads;

public interface Ad {
}
