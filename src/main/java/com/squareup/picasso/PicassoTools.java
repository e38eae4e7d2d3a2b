/*
 * Gives code outside the library a single static call that clears a Picasso instance's memory
 * cache.
 */
package com.squareup.picasso;

/**
 * The app's own helper; it sits in Picasso's package to reach the package-private memory cache.
 */
public class PicassoTools {

    /**
     * Empties the in-memory cache of the given Picasso.
     */
    public static void clearCache(Picasso p) {
        p.cache.clear();
    }
}
