/*
 * A GridLayoutManager that only passes its context and span count up to the parent and adds no
 * behaviour of its own.
 */
package br.com.ixderex;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The grid layout manager of the dish and group lists.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
