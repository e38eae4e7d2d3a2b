package com.google.android.gms.common.api;

/**
 * Stands in for Google Play services' PendingResult (Places client): a result still on its way.
 */
public abstract class PendingResult<R> {

    /** Blocks until the result is ready. Not for the main thread. */
    public abstract R await();
}
