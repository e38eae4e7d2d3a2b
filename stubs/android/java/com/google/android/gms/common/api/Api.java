package com.google.android.gms.common.api;

/**
 * Stands in for Google Play services' Api (Places client): names an API added to a
 * GoogleApiClient, such as Places.GEO_DATA_API.
 */
public final class Api {

    private final String name;

    /**
     * A name alone builds it here; Play services' Api is generic over its options.
     */
    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
